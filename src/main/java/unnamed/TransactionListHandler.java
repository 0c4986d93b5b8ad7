/*
 * Posts a request and converts a JSON array reply into Transaction objects, which it stores in
 * SharedData.transactionList for other code to read. One lazily created instance serves all
 * callers and shares the app's request queue. request() saves the callback and a url-plus-params
 * description, then queues a PostRequest whose listeners lead to onResponse or onErrorResponse.
 * Results reach ResultCallback.onResult as DOWN on a loaded list, ELSE on an empty reply and ERROR
 * on parse or network failure. Failures are also sent to CrashReporter with the latest request's
 * description.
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

public class TransactionListHandler implements Response.ErrorListener, Response.Listener<String>{
    public static final String TAG = "bcc";
    /**
     * A fresh list per response; on success the same object becomes SharedData.transactionList.
     */
    List<Transaction> transactions;
    RequestQueue requestQueue;
    Context context;
    /**
     * Overwritten by each request() call and used only as the prefix of crash reports.
     */
    private String requestDescription = "blank";
    private static TransactionListHandler instance;
    private static LocalStorage session;
    ResultCallback callback;


    private TransactionListHandler(Context context) {
        this.context = context;
        requestQueue = RequestQueueHolder.getInstance(context).getRequestQueue();
    }

    /**
     * The instance, queue and LocalStorage session come from the first context passed; subsequent
     * calls return that instance unchanged.
     */
    public static TransactionListHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionListHandler(context);
            session = new LocalStorage(context);
        }
        return instance;
    }

    /**
     * Each response reaches the callback of the request that asked for it.
     */
    public void  request(ResultCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        // Each lambda re-installs the callback captured here before delegating, so an overlapping
        // request() cannot steal this reply.
        PostRequest request = new PostRequest(url, params,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });

        if (AppConfig.DEBUG){
            Log.e(TAG, url.toString() + params.toString());
        }

        requestDescription = url.toString() + params.toString();
        // Allows one retry; with multiplier 1.0 the timeout goes from 300000 ms to 600000 ms, so a
        // call may last up to 900000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {
        try {
            // Created before the empty check, so an empty reply also clears this field while
            // leaving SharedData.transactionList unchanged.
            transactions = new ArrayList<>();
            // "null", "" and "[]" mean no transactions and produce ELSE; a null body throws on
            // equals and lands in the catch.
            if (response.equals("null") || response.equals("") || response.equals("[]")){
                callback.onResult("ELSE", "No Record Found User!");
            }else {
                JSONArray resultJson = new JSONArray(response);
                for (int i = 0; i < resultJson.length(); i++) {
                    JSONObject js = resultJson.getJSONObject(i);
                    Transaction item = new Transaction();

                    // All twelve keys are required; if one is missing from any element, getString
                    // throws and the entire list is dropped as ERROR.
                    item.setUsername(js.getString("username"));
                    item.setUname(js.getString("uname"));
                    item.setAmountCharged(js.getString("amountcharged"));
                    item.setMn(js.getString("mn"));
                    item.setAmount(js.getString("amt"));
                    item.setStatus(js.getString("status"));
                    item.setProviderName(js.getString("providername"));
                    item.setProviderType(js.getString("providertype"));
                    item.setOpTranId(js.getString("optranid"));
                    item.setTimestamp(js.getString("timestamp"));
                    item.setReqId(js.getString("reqid"));
                    item.setTranId(js.getString("tranid"));
                    transactions.add(item);
                }

                // Reached only when every element has parsed; for example, three elements publish
                // a three-item list, then DOWN follows.
                SharedData.transactionList = transactions;
                callback.onResult("DOWN", "Load");
            }

        }catch (Exception e){
            // The caller is told first; the crash report, holding the raw body, is sent
            // afterwards.
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.DEBUG){
                Log.e(TAG, e.toString());
            }
            CrashReporter.logException(new Exception(requestDescription + " " + response));
        }
        // Runs after the try in every case, including failures.
        if (AppConfig.DEBUG){
            Log.e(TAG, "Response  :: " + response );
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Only errors carrying an HTTP reply with data are mapped by status code; the rest get
            // the default message.
            if (error.networkResponse != null && error.networkResponse.data != null ) {
                String message ="";
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                // For example, 504 selects the timeout text while 400 falls to the default.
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
                if (AppConfig.DEBUG){
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Reached if a callback throws, which causes the callback to be invoked again with the
            // default message.
            e.printStackTrace();
            callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
        }
        // Logged for every error response.
        CrashReporter.logException(new Exception(requestDescription + " " + error.toString()));
    }
}
