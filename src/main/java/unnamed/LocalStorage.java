/*
 * Keeps the login session in a private SharedPreferences file: save writes the status, token and
 * user name in one edit, and the getters read them back, giving null before any save.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login session, kept in the app's SharedPreferences.
 */
public class LocalStorage {
    private static final String PREFERENCES = "session";
    private static final String STATUS = "status";
    private static final String API_TOKEN = "apiToken";
    private static final String USER_NAME = "userName";
    private final SharedPreferences preferences;

    public LocalStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk in the background, but Android hands out one preferences object per
     * file name in a process, so a new LocalStorage sees the values at once, as StatusJobsTest
     * relies on after login.
     */
    public void save(String status, String apiToken, String userName) {
        preferences.edit()
                .putString(STATUS, status)
                .putString(API_TOKEN, apiToken)
                .putString(USER_NAME, userName)
                .apply();
    }

    public String getApiToken() {
        return preferences.getString(API_TOKEN, null);
    }

    public String getUserName() {
        return preferences.getString(USER_NAME, null);
    }
}
