/*
 * A one-method interface through which each request reports its outcome to the caller.
 */
package unnamed;

/**
 * Receives the outcome of a request: a tag naming what happened and a message for the user. The
 * library's callers implement it.
 */
public interface ResultCallback {
    void onResult(String tag, String message);
}
