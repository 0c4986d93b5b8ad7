/*
 * Posts a request and reduces a JSON object reply, which carries statuscode and status, to a
 * single ResultCallback result. A lazily created single instance shares the app's request queue.
 * request() records the callback and a description, sets a long retry policy and queues a
 * PostRequest whose listeners route to onResponse or onErrorResponse. SUCCESS and FAILED forward
 * the server's status text, any other code is forwarded with a fixed message, and empty bodies,
 * parse errors and network errors become ELSE or ERROR. Parse and network failures are also sent
 * to CrashReporter.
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

public class PostStatusHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "bce";
    RequestQueue requestQueue;
    Context context;
    private String requestDescription = "blank";
    private static PostStatusHandler instance;
    private static LocalStorage session;
    ResultCallback callback;

    private PostStatusHandler(Context context) {
        this.context = context;
        requestQueue = RequestQueueHolder.getInstance(context).getRequestQueue();

    }

    /**
     * Creates the instance and its LocalStorage session once, from the first context given; later
     * contexts are ignored.
     */
    public static PostStatusHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PostStatusHandler(context);
            session = new LocalStorage(context);
        }
        return instance;
    }

    /**
     * Each response reaches the callback of the request that asked for it.
     */
    public void request(ResultCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        // Both lambdas put this call's callback back into the field before delegating, because
        // another request() may have overwritten it meanwhile.
        PostRequest request = new PostRequest(url, params,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });

        if (AppConfig.DEBUG) {
            Log.e(TAG, url.toString() + params.toString());
        }

        // Kept only for crash reports; it is overwritten by each request() call.
        requestDescription = url.toString() + params.toString();
        // Timeout 300000 ms with one retry at 600000 ms (the timeout plus timeout × 1.0), so a
        // reply may take up to 15 minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {
        try {
            // These bodies count as no reply and give ELSE; a null body throws on equals and
            // becomes ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")){
                callback.onResult("ELSE", "Server not Responding!");
            }else {
                JSONObject resultJson = new JSONObject(response);
                String statuscode = resultJson.getString("statuscode");
                // status is required even when statuscode alone would decide the branch, so a
                // reply lacking it goes to the catch.
                String status = resultJson.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    callback.onResult(statuscode, status);
                }else if (statuscode.equals("FAILED")) {
                    callback.onResult(statuscode, status);
                }else {
                    callback.onResult(statuscode, "Server not Responding!");
                }
            }
        }catch (Exception e){
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.logException(new Exception(requestDescription + " " + response));
            if (AppConfig.DEBUG){
                Log.e(TAG, e.toString());
            }
        }
        // Outside the try, so the body is logged whichever branch ran.
        if (AppConfig.DEBUG){
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without an HTTP reply and its data, the caller gets the default message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                String message = "";
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                // 404, 500, 503 and 504 have dedicated messages; a 502, for example, takes the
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
            // Runs if onResult throws, and calls it once more with the default message.
            e.printStackTrace();
            callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
        }
        CrashReporter.logException(new Exception(requestDescription + " " + error.toString()));
    }
}
