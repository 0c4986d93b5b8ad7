/*
 * Sends a POST through the shared Volley queue and reports the server's verdict to a
 * ResultCallback as a code and a message. request records the callback and request text, then
 * queues a PostRequest whose listeners call onResponse or onErrorResponse. onResponse reads
 * statuscode and status from a JSON object and chooses the code passed on. SUCCESS becomes REJECT,
 * other codes pass through unchanged, and an empty body gives ELSE. HTTP failures are mapped to
 * AppConfig messages in onErrorResponse. getInstance returns one shared instance, whose callback
 * and lastRequest change with each request.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

public class RejectStatusFetcher implements Response.ErrorListener, Response.Listener<String> {

    /**
     * Tag for the Log.e calls, which are made only when AppConfig.DEBUG is true.
     */
    public static final String TAG = "bcw";

    /**
     * Built by the first getInstance call with that call's Context; the request queue comes from
     * that Context for the life of the instance.
     */
    private static RejectStatusFetcher instance;
    private static LocalStorage storage;
    RequestQueue queue;
    Context context;
    ResultCallback callback;
    /**
     * Last request as URL text followed by the parameter map, used in crash reports.
     */
    private String lastRequest = "blank";

    private RejectStatusFetcher(Context context) {
        this.context = context;
        queue = RequestQueueHolder.getInstance(this.context).getRequestQueue();
    }

    /**
     * Returns the existing instance if there is one, so only the first caller's context is used.
     */
    public static RejectStatusFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new RejectStatusFetcher(context);
            storage = new LocalStorage(context);
        }
        return instance;
    }

    public void request(ResultCallback callback, String url, final Map<String, String> params) {
        // Each response reaches the callback of the request that asked for it.
        this.callback = callback;
        PostRequest req = new PostRequest(url, params,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });
        if (AppConfig.DEBUG)
            Log.e(TAG, url.toString() + params.toString());
        // Replaced by each call; any crash report reads the value held at that moment.
        lastRequest = url.toString() + params.toString();
        // First timeout 300000 ms and one retry; a backoff multiplier of 1 raises the retry
        // timeout to 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1F
        ));
        queue.add(req);
    }

    @Override
    public void onResponse(String response) {
        try {

            // The bodies null, empty and [] give ELSE without parsing; a null reference throws
            // here and ends in the catch.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject res = new JSONObject(response);

                // Either key missing makes getString throw, which the catch turns into ERROR.
                String responseCode = res.getString("statuscode");
                String responseMessage = res.getString("status");

                // SUCCESS is reported as REJECT with the server text, and FAILED passes through
                // with the server text. Any other code, for example PENDING, passes through with
                // the fixed text Server not Responding!.
                if (responseCode.equals("SUCCESS")) {
                    this.callback.onResult("REJECT", responseMessage);
                } else if (responseCode.equals("FAILED")) {
                    this.callback.onResult(responseCode, responseMessage);
                } else {
                    this.callback.onResult(responseCode, "Server not Responding!");
                }

            } else {
                this.callback.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            // Also reached if the callback throws in the try, in which case the callback is called
            // again.
            this.callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.DEBUG)
                Log.e(TAG, e.toString());
            // Sends the request text together with the raw body that could not be handled.
            CrashReporter.logException(new Exception(lastRequest +" "+ response));
        }

        // Logs the raw body after the try and catch, whichever path ran.
        if (AppConfig.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without an HTTP response the caller gets the default message.
            if (networkResponse != null && networkResponse.data != null) {
                String errorMsg = "errorMsg";
                // Example: 504 gives TIMEOUT_MESSAGE and 503 gives SERVICE_UNAVAILABLE_MESSAGE;
                // any status not listed, like 400, gives DEFAULT_ERROR_MESSAGE.
                int errorStatusCode = (networkResponse != null ? networkResponse.statusCode : 0);
                if (errorStatusCode == 404) {
                    errorMsg = AppConfig.NOT_FOUND_MESSAGE;
                } else if (errorStatusCode == 500) {
                    errorMsg = AppConfig.SERVER_ERROR_MESSAGE;
                } else if (errorStatusCode == 503) {
                    errorMsg = AppConfig.SERVICE_UNAVAILABLE_MESSAGE;
                } else if (errorStatusCode == 504) {
                    errorMsg = AppConfig.TIMEOUT_MESSAGE;
                } else {
                    errorMsg = AppConfig.DEFAULT_ERROR_MESSAGE;
                }
                callback.onResult("ERROR", errorMsg);
                if (AppConfig.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the try, including one from the callback, ends with the default
            // message.
            callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
        }
        // Reported for every Volley error, after the callback has already been told.
        CrashReporter.logException(new Exception(lastRequest +" "+ error.toString()));
    }
}
