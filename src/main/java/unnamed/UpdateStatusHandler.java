/*
 * Posts a request and maps a JSON object reply, which carries statuscode and status, to a single
 * ResultCallback result. The app shares one lazily created instance and its request queue.
 * request() records the callback and a description, sets a long retry policy and queues a
 * PostRequest routed to onResponse or onErrorResponse. SUCCESS and FAILED forward the server's
 * status, an unknown code comes with a fixed text, and empty replies, JSON errors and network
 * errors yield ELSE or ERROR. JSON and network errors are also logged to CrashReporter.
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

public class UpdateStatusHandler implements Response.ErrorListener, Response.Listener<String>{
    public static final String TAG = "bcf";
    RequestQueue requestQueue;
    Context context;
    private String requestDescription = "blank";
    private static UpdateStatusHandler instance;
    private static LocalStorage session;
    ResultCallback callback;


    private UpdateStatusHandler(Context context) {
        this.context = context;
        requestQueue = RequestQueueHolder.getInstance(context).getRequestQueue();
    }

    /**
     * The first context creates the instance and its LocalStorage session; any later context is
     * ignored.
     */
    public static UpdateStatusHandler getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateStatusHandler(context);
            session = new LocalStorage(context);
        }
        return instance;
    }

    /**
     * Each response reaches the callback of the request that asked for it.
     */
    public void  request(ResultCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        // Before delegating, each lambda puts back the callback captured by this call, since the
        // field may have been replaced by a later request().
        PostRequest request = new PostRequest(url, params,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });

        if (AppConfig.DEBUG){
            Log.e(TAG, url.toString() + params.toString());
        }

        // Replaced by each request() call and read only when building crash reports.
        requestDescription = url.toString() + params.toString();
        // 300000 ms timeout with one retry; since the multiplier is 1.0, the retry waits 600000
        // ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {
        try {
            // These bodies give ELSE; a null body throws on equals and is handled as ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")){
                callback.onResult("ELSE", "Server not Responding!");
            }else {
                JSONObject resultJson = new JSONObject(response);
                String statuscode = resultJson.getString("statuscode");
                // This is needed on every reply, so a body lacking status goes to the catch
                // regardless of statuscode.
                String status = resultJson.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    callback.onResult(statuscode, status);
                }else if (statuscode.equals("FAILED")) {
                    callback.onResult(statuscode, status);
                }else {
                    // A code other than SUCCESS or FAILED, e.g. "QUEUED", reaches the caller with
                    // this fixed text.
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
        // Sits after the try, so the debug log covers success and failure.
        if (AppConfig.DEBUG){
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Only HTTP replies with data are mapped by status; all other errors take the default
            // message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                String message = "";
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                // 404, 500, 503 and 504 get dedicated texts; e.g. 429 takes the default.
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
            // Reached when the callback throws; the callback then receives the default message as
            // a second result.
            e.printStackTrace();
            callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
        }
        CrashReporter.logException(new Exception(requestDescription + " " + error.toString()));
    }
}
