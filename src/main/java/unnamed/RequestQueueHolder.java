/*
 * Lazily builds one Volley RequestQueue for the whole process and hands it to every request class;
 * getInstance is synchronized, so two threads racing on the first call still get the same queue.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the process's one Volley RequestQueue, made on the application context.
 */
public class RequestQueueHolder {
    private static RequestQueueHolder instance;
    private final RequestQueue requestQueue;

    private RequestQueueHolder(Context context) {
        // Taking the application context keeps the queue from holding on to whatever activity
        // happens to call getInstance first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestQueueHolder getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueHolder(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
