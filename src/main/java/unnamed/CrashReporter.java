/*
 * Sends an exception to the Android error log under the tag CrashReporter, where StatusJobsTest
 * reads the reports back.
 */
package unnamed;

import android.util.Log;

/**
 * Stand-in for the app's crash-reporting service, which can't be had here: it writes each report,
 * with its exception, to the Android log.
 */
public class CrashReporter {
    private static final String TAG = "CrashReporter";

    public static void logException(Exception exception) {
        Log.e(TAG, "Crash report", exception);
    }
}
