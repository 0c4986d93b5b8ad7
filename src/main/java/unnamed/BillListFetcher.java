/*
 * Fetches a list of bills with a POST on the shared Volley queue, then publishes the parsed
 * entries in SharedData.billItems before notifying a ResultCallback. request first sets
 * SharedData.billItems to null, then queues a PostRequest whose listeners pass the reply to
 * onResponse or onErrorResponse. onResponse reads a JSON object with a success flag. When that
 * flag is the string true, it also reads a data array of bill entries, and it then reports BILL
 * with the flag. Volley errors become AppConfig messages chosen by HTTP status. getInstance gives
 * every caller the same instance, so callback, lastRequest and items are shared.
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

public class BillListFetcher implements Response.ErrorListener, Response.Listener<String> {

    /**
     * Log tag for the Log.e calls, which run only when AppConfig.DEBUG is true.
     */
    public static final String TAG = "bdb";

    private static BillListFetcher instance;
    private static LocalStorage storage;
    RequestQueue queue;
    Context context;
    ResultCallback callback;
    /**
     * URL plus parameter text of the latest request, added to crash reports; it keeps the
     * placeholder until request first runs.
     */
    private String lastRequest = "blank";
    /**
     * Replaced with a new list on each reply, so later parsing does not change a list already
     * handed to SharedData.
     */
    List<BillItem> items;

    private BillListFetcher(Context context) {
        this.context = context;
        queue = RequestQueueHolder.getInstance(this.context).getRequestQueue();
    }

    /**
     * The first call creates the instance with its context. Later calls return that instance and
     * ignore their argument.
     */
    public static BillListFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new BillListFetcher(context);
            storage = new LocalStorage(context);
        }
        return instance;
    }

    public void request(ResultCallback callback, String url, final Map<String, String> params) {
        // Clearing first means readers see null until a parsed reply replaces it. A Volley error,
        // an empty body or a parse failure before publishing leaves it null.
        SharedData.billItems = null;
        // Each response reaches the callback of the request that asked for it.
        this.callback = callback;
        PostRequest req = new PostRequest(url, params,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });
        if (AppConfig.DEBUG)
            Log.e(TAG, url.toString() + params.toString());
        // Overwritten by each call, so the crash reports below carry the text of whichever request
        // started last.
        lastRequest = url.toString() + params.toString();
        // Up to 300000 ms for the first attempt and one retry; the multiplier of 1 doubles the
        // timeout to 600000 ms for that retry.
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
            items = new ArrayList<BillItem>();

            // For a body of null, empty text or [], the caller gets BILL with the text null, and
            // SharedData.billItems stays null from request.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                JSONObject jo = new JSONObject(response);
                // success is read with getString; a missing key throws and the catch reports
                // ERROR.
                String resultType = jo.getString("success");
                // Only the exact string true fills the list. Any other value, for example false,
                // publishes an empty list and still reports BILL, passing that value to the
                // caller.
                if (resultType.equals("true")) {
                    JSONArray array = jo.getJSONArray("data");
                    // Every entry must have all six keys. A missing key throws partway through the
                    // loop, so nothing is published and the caller gets ERROR.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        BillItem item = new BillItem();
                        item.setDueDate(obj.getString("dueDate"));
                        item.setBillAmount(obj.getString("billAmount"));
                        item.setStatusMessage(obj.getString("statusMessage"));
                        item.setAcceptPayment(obj.getString("acceptPayment"));
                        item.setAcceptPartPay(obj.getString("acceptPartPay"));
                        item.setMaxBillAmount(obj.getString("maxBillAmount"));

                        items.add(item);
                    }
                }
                // Set before the callback, so code that handles BILL can read the list straight
                // away.
                SharedData.billItems = this.items;
                this.callback.onResult("BILL", resultType);
            } else {
                this.callback.onResult("BILL", "null");
            }

        } catch (Exception e) {
            this.callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.DEBUG)
                Log.e(TAG, e.toString());
            // Records the request text with the raw body that failed to parse.
            CrashReporter.logException(new Exception(lastRequest +" "+ response));
        }

        // Logged after the try and catch, so failed bodies are logged too.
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
                // Example: 404 gives NOT_FOUND_MESSAGE and 500 gives SERVER_ERROR_MESSAGE; any
                // other status, such as 403, gives DEFAULT_ERROR_MESSAGE.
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
            // Runs when the try throws, including when the callback throws, which means the
            // callback can be called twice.
            callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
        }
        // Sent after every error, whatever message the caller received.
        CrashReporter.logException(new Exception(lastRequest +" "+ error.toString()));
    }
}
