/*
 * Posts a request and turns a JSON object reply holding statuscode and status into one
 * ResultCallback result. A single lazily built instance uses the app's request queue; request()
 * records the callback and a description, sets the retry policy, and queues a PostRequest whose
 * listeners call onResponse or onErrorResponse. SUCCESS and FAILED pass on the server's status,
 * other codes pass a fixed text, and empty bodies, bad JSON and network errors give ELSE or ERROR.
 * Bad JSON and network errors also go to CrashReporter.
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

public class TransferResponseHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "bcb";
    RequestQueue requestQueue;
    Context context;
    private String requestDescription = "blank";
    private static TransferResponseHandler instance;
    private static LocalStorage session;
    ResultCallback callback;

    private TransferResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestQueueHolder.getInstance(context).getRequestQueue();
    }

    /**
     * Built once from the first context along with a LocalStorage session; later arguments have no
     * effect.
     */
    public static TransferResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TransferResponseHandler(context);
            session = new LocalStorage(context);
        }
        return instance;
    }

    /**
     * Each response reaches the callback of the request that asked for it.
     */
    public void request(ResultCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        // The lambdas restore this call's callback into the field before calling the handler,
        // since a newer request() may have replaced it.
        PostRequest request = new PostRequest(url, params,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });

        if (AppConfig.DEBUG) {
            Log.e(TAG, url.toString() + params.toString());
        }

        // This is the latest call's url and params, which only crash reports read.
        requestDescription = url.toString() + params.toString();
        // 300000 ms for the first try and 600000 ms for the single retry (timeout grows by timeout
        // × 1.0).
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {
        try {
            // Empty markers yield ELSE; a null body throws on equals and is reported as ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")){
                callback.onResult("ELSE", "Server not Responding!");
            }else {
                JSONObject resultJson = new JSONObject(response);
                String statuscode = resultJson.getString("statuscode");
                // Read unconditionally, so a reply without status fails in the catch even if
                // statuscode is SUCCESS.
                String status = resultJson.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    callback.onResult(statuscode, status);
                }else if (statuscode.equals("FAILED")) {
                    callback.onResult(statuscode, status);
                }else {
                    // Unknown codes are forwarded as they are, e.g. ("PENDING", "Server not
                    // Responding!").
                    callback.onResult(statuscode, "Server not Responding!");
                }
            }
        }catch (Exception e){
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.DEBUG){
                Log.e(TAG, e.toString());
            }
            CrashReporter.logException(new Exception(requestDescription + " " + response));
        }
        // Placed after the try so the body is logged on every path.
        if (AppConfig.DEBUG){
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // An error with no HTTP reply attached, or one without data, gets the default message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                String message = "";
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                // A specific text only for 404, 500, 503 or 504; e.g. 403 gets the default.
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
            // If onResult throws, it is called once more with the default message.
            e.printStackTrace();
            callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
        }
        // Runs for every error.
        CrashReporter.logException(new Exception(requestDescription + " " + error.toString()));
    }
}
