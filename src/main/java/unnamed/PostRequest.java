/*
 * Sends a Volley POST whose form body Volley builds from the map handed to the constructor; the
 * listeners get the response text or the error.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A StringRequest that POSTs the given params as its form body.
 */
public class PostRequest extends StringRequest {
    private final Map<String, String> params;

    public PostRequest(String url, Map<String, String> params, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.params = params;
    }

    /**
     * Volley encodes this map as the body; with a LinkedHashMap the pairs keep their insertion
     * order, and LoopbackTest sees them joined with a trailing ampersand.
     */
    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
