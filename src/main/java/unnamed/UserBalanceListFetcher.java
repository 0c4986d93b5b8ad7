/*
 * Loads user balances with a POST on the shared Volley queue and publishes them as UserItem
 * objects in SharedData.userItems. UserListFetcher writes the same field. request records the
 * callback and request text, then queues a PostRequest whose listeners call onResponse or
 * onErrorResponse. onResponse expects a JSON array whose elements each give username, name,
 * balance and userid. It publishes the list, then reports USER. Empty bodies give ELSE and parse
 * failures give ERROR. onErrorResponse maps HTTP failures to AppConfig messages.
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

public class UserBalanceListFetcher implements Response.ErrorListener, Response.Listener<String> {

    /**
     * Tag for the Log.e calls guarded by AppConfig.DEBUG.
     */
    public static final String TAG = "bcz";

    /**
     * One shared instance; the Context from the first getInstance call supplies its queue.
     */
    private static UserBalanceListFetcher instance;
    private static LocalStorage storage;
    RequestQueue queue;
    Context context;
    ResultCallback callback;
    /**
     * A new list for each reply, so a list already published is not changed by later parsing.
     */
    List<UserItem> items;
    /**
     * Latest request as URL and parameter text, used in crash reports.
     */
    private String lastRequest = "blank";


    private UserBalanceListFetcher(Context context) {
        this.context = context;
        queue = RequestQueueHolder.getInstance(this.context).getRequestQueue();
    }

    /**
     * After the first call, the context argument is ignored.
     */
    public static UserBalanceListFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new UserBalanceListFetcher(context);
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
        // Timeout 300000 ms, one retry, and a multiplier of 1 that makes the retry timeout 600000
        // ms.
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
            // Created before the empty check, so an empty reply still replaces the previous items
            // list.
            items = new ArrayList<UserItem>();

            // null, empty text and [] give ELSE with Server not Responding!. SharedData.userItems
            // keeps its earlier value.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A body that is not a JSON array throws, and the caller gets ERROR.
                JSONArray array = new JSONArray(response);
                // Each element must hold all four keys; dmrbalance is not read, so that UserItem
                // field is left as its default. One missing key throws, and nothing is published.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objAgentDetails = array.getJSONObject(i);
                    UserItem item = new UserItem();
                    item.setUsername(objAgentDetails.getString("username"));
                    item.setName(objAgentDetails.getString("name"));
                    item.setBalance(objAgentDetails.getString("balance"));
                    item.setUserId(objAgentDetails.getString("userid"));

                    items.add(item);
                }

                // Overwrites any list UserListFetcher stored, since both write this field. It is
                // published before the callback so a USER handler can read it.
                SharedData.userItems = this.items;

                this.callback.onResult("USER", "Load");
            } else {
                this.callback.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            this.callback.onResult("ERROR", "Something wrong happening!!");
            // Records the request text and the raw body that failed.
            CrashReporter.logException(new Exception(lastRequest +" "+ response));
            if (AppConfig.DEBUG)
                Log.e(TAG, e.toString());
        }

        // Runs after the try and catch, so failed bodies are logged too.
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
                // Example: 404 gives NOT_FOUND_MESSAGE and 503 gives SERVICE_UNAVAILABLE_MESSAGE;
                // other statuses, e.g. 400, give DEFAULT_ERROR_MESSAGE.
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
            // Any exception in the try, including one from the callback, gives the default
            // message.
            callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
        }
        // Logged for every Volley error.
        CrashReporter.logException(new Exception(lastRequest +" "+ error.toString()));
    }
}
