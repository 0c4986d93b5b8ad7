/*
 * Posts a request and parses a JSON array reply into User objects holding a username and a name,
 * which it then places in SharedData.userList. One lazily created instance shares the app's
 * request queue. request() saves the callback and a description before queueing a PostRequest
 * whose listeners reach onResponse or onErrorResponse. The caller hears DOWNUSER when the list
 * loaded, ELSE for an empty reply and ERROR for parse or network failures. Those failures are also
 * sent to CrashReporter.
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

public class UserListHandler implements Response.ErrorListener, Response.Listener<String>{
    public static final String TAG = "bcd";
    /**
     * Rebuilt for every response; on success this same list becomes SharedData.userList.
     */
    List<User> users;
    RequestQueue requestQueue;
    Context context;
    /**
     * The latest request()'s url and params, used only to label crash reports.
     */
    private String requestDescription = "blank";
    private static UserListHandler instance;
    private static LocalStorage session;
    ResultCallback callback;


    private UserListHandler(Context context) {
        this.context = context;
        requestQueue = RequestQueueHolder.getInstance(context).getRequestQueue();
    }

    /**
     * The first context sets up the instance, queue and LocalStorage session; later calls just
     * return it.
     */
    public static UserListHandler getInstance(Context context) {
        if (instance == null) {
            instance = new UserListHandler(context);
            session = new LocalStorage(context);
        }
        return instance;
    }

    /**
     * Each response reaches the callback of the request that asked for it.
     */
    public void  request(ResultCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        // Each lambda writes this call's callback back into the field before delegating, so a
        // reply goes to the caller that asked for it even if requests overlap.
        PostRequest request = new PostRequest(url, params,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });

        if (AppConfig.DEBUG){
            Log.e(TAG, url.toString() + params.toString());
        }

        requestDescription = url.toString() + params.toString();
        // One retry is allowed; with multiplier 1.0 the timeout rises from 300000 ms to 600000 ms,
        // giving up to 15 minutes in total.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {
        try {
            // Reset before the empty check, so an empty reply empties this field but leaves
            // SharedData.userList as it was.
            users = new ArrayList<>();
            // The three empty markers give ELSE; a null body throws on equals and is caught as
            // ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")){
                callback.onResult("ELSE", "No Record Found User!");
            }else {
                JSONArray resultJson = new JSONArray(response);
                for (int i = 0; i < resultJson.length(); i++) {
                    JSONObject js = resultJson.getJSONObject(i);
                    User item = new User();

                    // Both keys are required in each element; one missing key aborts the loop and
                    // nothing is published.
                    item.setUsername(js.getString("username"));
                    item.setName(js.getString("name"));

                    users.add(item);
                }

                // Runs after every element has parsed, e.g. "[{"username":"a","name":"b"}]"
                // publishes one user and then reports DOWNUSER.
                SharedData.userList = users;
                callback.onResult("DOWNUSER", "Load");
            }

        }catch (Exception e){
            // The caller is notified before the crash report with the raw body is sent.
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.DEBUG){
                Log.e(TAG, e.toString());
            }
            CrashReporter.logException(new Exception(requestDescription + " " + response));
        }
        // Outside the try, so it logs on every path.
        if (AppConfig.DEBUG){
            Log.e(TAG, "Response  :: " + response );
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // An error without an HTTP reply, or one without data, is reported with the default
            // message.
            if (error.networkResponse != null && error.networkResponse.data != null ) {
                String message ="";
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                // Only 404, 500, 503 and 504 get specific texts; a 502 gets the default.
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
            // Runs if onResult throws, and calls it again with the default message.
            e.printStackTrace();
            callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
        }
        CrashReporter.logException(new Exception(requestDescription + " " + error.toString()));
    }
}
