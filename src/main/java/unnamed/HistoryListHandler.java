/*
 * Sends a POST request through the shared request queue and turns a JSON array reply into a list
 * of history items, which it publishes in SharedData.historyList. One lazily created instance
 * serves every caller. request() stores the caller's callback and queues a PostRequest whose
 * listeners pass the reply to onResponse or onErrorResponse. Both report back through
 * ResultCallback.onResult with a code of HISTORY, ELSE or ERROR and a message. Failures also go to
 * CrashReporter, prefixed with the url and params of the latest request() call.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryListHandler implements Response.ErrorListener, Response.Listener<String>{
    public static final String TAG = "bcg";
    /**
     * A new list is built for each response, and that same list object is what gets placed in
     * SharedData.historyList.
     */
    List<HistoryItem> history;
    RequestQueue requestQueue;
    Context context;
    /**
     * Holds the url and params of the most recent request() call and prefixes each crash report;
     * it reads "blank" until the first request.
     */
    private String requestDescription = "blank";
    private static HistoryListHandler instance;
    private static LocalStorage session;
    ResultCallback callback;


    private HistoryListHandler(Context context) {
        this.context = context;
        requestQueue = RequestQueueHolder.getInstance(context).getRequestQueue();
    }

    /**
     * The first call builds the instance, its queue and a LocalStorage session from the given
     * context; later calls return that instance and ignore their argument.
     */
    public static HistoryListHandler getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryListHandler(context);
            session = new LocalStorage(context);
        }
        return instance;
    }

    /**
     * Each response reaches the callback of the request that asked for it.
     */
    public void  request(ResultCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        // Each listener lambda captures this call's callback and writes it back into the field
        // before delegating, because a later request() may have replaced the field while this one
        // was in flight.
        PostRequest request = new PostRequest(url, params,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });

        if (AppConfig.DEBUG){
            Log.e(TAG, url.toString() + params.toString());
        }

        requestDescription = url.toString() + params.toString();
        // 300000 ms timeout, one retry, multiplier 1.0: on a timeout Volley adds timeout ×
        // multiplier, so the retry waits 600000 ms, up to 900000 ms (15 minutes) in all.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {
        try {
            history = new ArrayList<>();
            // These three bodies mean no records, and SharedData.historyList keeps its previous
            // list. A null body throws on equals and ends in the catch.
            if (response.equals("null") || response.equals("") || response.equals("[]")){
                callback.onResult("ELSE", "No record found!");
            }else {
                JSONArray resultJson = new JSONArray(response);
                for (int i = 0; i < resultJson.length(); i++) {
                    JSONObject js = resultJson.getJSONObject(i);
                    HistoryItem item = new HistoryItem();

                    // getString throws when a key is absent, so one incomplete item sends the
                    // whole reply to the catch and nothing is published.
                    item.setSummary(js.getString("summary"));
                    item.setDeduction(js.getString("deduction"));
                    item.setBalance(js.getString("balance"));
                    item.setStatus(js.getString("status"));
                    item.setTimestamp(js.getString("timestamp"));
                    item.setIsRefundRequest(js.getString("isrefundrequest"));
                    item.setIsRefundProcessed(js.getString("isrefundprocessed"));
                    item.setTranId(js.getString("tranid"));

                    history.add(item);
                }

                // This runs only after every element has parsed; for example, a two-element array
                // yields a two-item list and then the HISTORY result.
                SharedData.historyList = history;
                callback.onResult("HISTORY", "History Load");
            }
        }catch (Exception e){
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.logException(new Exception(requestDescription + " " + response));
            if (AppConfig.DEBUG){
                Log.e(TAG, e.toString());
            }
        }
        // This sits outside the try, so the body is logged after success, empty reply and failure
        // alike.
        if (AppConfig.DEBUG){
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors that carry no HTTP reply, or a reply without data, skip the status mapping
            // and get the default message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                String message ="";
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                // Only 404, 500, 503 and 504 get their own text; a 401 or 502, for example, falls
                // through to the default message.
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
            // This is reached if the callback itself throws, and the same callback is then called
            // a second time with the default message.
            e.printStackTrace();
            callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
        }
        // Logged for every error response.
        CrashReporter.logException(new Exception(requestDescription + " " + error.toString()));
    }
}
