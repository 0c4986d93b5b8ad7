/*
 * Posts a login request and, when the server answers with statuscode SUCCESS, stores the returned
 * apiToken through LocalStorage before telling the caller. One lazily created instance shares the
 * app's request queue. request() queues a PostRequest whose listeners hand the reply to onResponse
 * or onErrorResponse. Results reach ResultCallback.onResult as a code and a message: the server's
 * statuscode, ELSE for an empty body, or ERROR for parse and network failures. Failures are also
 * sent to CrashReporter, tagged with the request url.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

public class LoginHandler implements Response.ErrorListener, Response.Listener<String>{
    public static final String TAG = "bch";
    RequestQueue requestQueue;
    Context context;
    private String requestDescription = "blank";
    private static LoginHandler instance;
    /**
     * Created alongside the first instance; onResponse uses it to save the token and to read the
     * stored user name.
     */
    private static LocalStorage session;
    ResultCallback callback;


    private LoginHandler(Context context) {
        this.context = context;
        requestQueue = RequestQueueHolder.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's context is used to build the instance, queue and session; later calls
     * return the same object.
     */
    public static LoginHandler getInstance(Context context) {
        if (instance == null) {
            instance = new LoginHandler(context);
            session = new LocalStorage(context);
        }
        return instance;
    }

    /**
     * Each response reaches the callback of the request that asked for it.
     */
    public void  request(ResultCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        // The lambdas restore this call's callback into the shared field before delegating, so an
        // overlapping request() cannot redirect this reply.
        PostRequest request = new PostRequest(url, params,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });

        if (AppConfig.DEBUG){
            Log.e(TAG, url.toString() + params.toString());
        }

        // The params hold the password, so crash reports name the url alone.
        requestDescription = url.toString();
        // The first attempt has a 300000 ms timeout; the one allowed retry doubles it to 600000 ms
        // because the multiplier is 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {
        try {
            // An empty marker body yields ELSE; a null body throws on equals and is reported as
            // ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")){
                callback.onResult("ELSE", "Server not Responding!");
            }else {
                JSONObject resultJson = new JSONObject(response);
                // Both keys are read before branching, so a reply missing status fails as ERROR
                // even when statuscode is SUCCESS.
                String statuscode = resultJson.getString("statuscode");
                String status = resultJson.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    String apiToken = resultJson.getString("apiToken");
                    // The token is saved before the callback runs, so a caller that sees SUCCESS
                    // can rely on it being stored; the user name written back is whatever
                    // LocalStorage already holds.
                    session.save("login",apiToken,session.getUserName());
                    callback.onResult(statuscode, status);
                }else if (statuscode.equals("FAILED")) {
                    callback.onResult(statuscode, status);
                }else {
                    // Any other statuscode, such as "PENDING", is passed through with a fixed
                    // message instead of the server's text.
                    callback.onResult(statuscode, "Server not Responding!");
                }
            }

        }catch (Exception e){
            CrashReporter.logException(new Exception(requestDescription + " " + response));
            // The exception text itself becomes the caller's message, for example a JSONException
            // naming the missing key.
            callback.onResult("ERROR", e.toString());
            if (AppConfig.DEBUG){
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.DEBUG){
            // The body carries the API token, so it is not written to the log
            Log.e(TAG, "Response received");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                String message ="";
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                // Only 404, 500, 503 and 504 map to specific texts; every other status gets the
                // default.
                if (statusCode == 404) {
                    message = AppConfig.NOT_FOUND_MESSAGE;
                } else if (statusCode == 500) {
                    message = AppConfig.SERVER_ERROR_MESSAGE;
                } else if (statusCode == 503) {
                    message = AppConfig.SERVICE_UNAVAILABLE_MESSAGE;
                } else if (statusCode == 504) {
                    message = AppConfig.TIMEOUT_MESSAGE;
                } else {
                    message = AppConfig.DEFAULT_ERROR_MESSAGE;
                }
                callback.onResult("ERROR", message);
                if (AppConfig.DEBUG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Reached when a callback throws; the callback then receives a second ERROR result.
            e.printStackTrace();
            callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
        }
        CrashReporter.logException(new Exception(requestDescription + " " + error.toString()));
    }
}
