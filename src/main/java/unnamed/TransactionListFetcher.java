/*
 * Fetches a transaction history with a POST on the shared Volley queue and stores the parsed rows
 * in SharedData.transactionItems. request records the callback and request text and queues a
 * PostRequest whose listeners call onResponse or onErrorResponse. onResponse expects a top-level
 * JSON array and builds one TransactionItem per element from ten string fields. It publishes the
 * list, then reports TRANS. Empty bodies give ELSE and parse failures give ERROR. onErrorResponse
 * maps HTTP failures to AppConfig messages. getInstance shares one instance, so callback,
 * lastRequest and items are common to all callers.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionListFetcher implements Response.ErrorListener, Response.Listener<String> {

    /**
     * Tag for the Log.e calls made only when AppConfig.DEBUG is true.
     */
    public static final String TAG = "bcu";

    private static TransactionListFetcher instance;
    private static LocalStorage storage;
    RequestQueue queue;
    Context context;
    ResultCallback callback;
    /**
     * URL plus parameter text of the most recent request, used in crash reports.
     */
    private String lastRequest = "blank";
    /**
     * Replaced with a fresh list on each reply, so a list already published to SharedData is not
     * changed by later parsing.
     */
    List<TransactionItem> items;

    private TransactionListFetcher(Context context) {
        this.context = context;
        queue = RequestQueueHolder.getInstance(this.context).getRequestQueue();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance.
     */
    public static TransactionListFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionListFetcher(context);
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
        lastRequest = url.toString() + params.toString();
        // Timeout 300000 ms with a single retry, which the multiplier of 1 gives 600000 ms.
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
            // Created before the empty check, so even an ELSE reply replaces the previous list
            // held in items.
            items = new ArrayList<TransactionItem>();

            // For null, empty text or [], the caller gets ELSE with No Record Found!.
            // SharedData.transactionItems keeps whatever it held before, because request does not
            // clear it.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The body must be a JSON array; an object or other text throws and the caller
                // gets ERROR.
                JSONArray array = new JSONArray(response);
                // Each element needs all ten keys. One missing key throws partway through, so
                // nothing is published.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    TransactionItem item = new TransactionItem();
                    item.setProviderName(obj.getString("providername"));
                    item.setMn(obj.getString("mn"));
                    item.setAmt(obj.getString("amt"));
                    item.setOpTranId(obj.getString("optranid"));
                    item.setStatus(obj.getString("status"));
                    item.setTimestamp(obj.getString("timestamp"));
                    item.setRefundRequest(obj.getString("isrefundrequest"));
                    item.setRefundProcessed(obj.getString("isrefundprocessed"));
                    item.setReqId(obj.getString("reqid"));
                    item.setTranId(obj.getString("tranid"));
                    items.add(item);
                }

                // Published before the callback so that a TRANS handler can read the rows at once.
                SharedData.transactionItems = this.items;
                this.callback.onResult("TRANS", "Transaction Load");
            } else {
                this.callback.onResult("ELSE", "No Record Found!");
            }
        } catch (Exception e) {
            this.callback.onResult("ERROR", "Something wrong happening!!");
            // Sends the request text and the raw body that failed.
            CrashReporter.logException(new Exception(lastRequest +" "+ response));
            if (AppConfig.DEBUG)
                Log.e(TAG, e.toString());
        }

        // Logged whichever path ran, including after a parse failure.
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
                // Example: 503 gives SERVICE_UNAVAILABLE_MESSAGE and 404 gives NOT_FOUND_MESSAGE;
                // anything else, e.g. 401, gives DEFAULT_ERROR_MESSAGE.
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
            // Reached if the try throws, including from the callback, which can then be called
            // twice.
            callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
        }
        // Reported for every error.
        CrashReporter.logException(new Exception(lastRequest +" "+ error.toString()));
    }
}
