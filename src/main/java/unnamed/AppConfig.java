/*
 * Holds the constants every request class reads: a switch for Android logging and the texts shown
 * to the user when a request fails.
 */
package unnamed;

/**
 * Settings shared by every request class.
 */
public class AppConfig {
    /** Writes requests, responses and errors to the Android log when true. */
    public static final boolean DEBUG = false;

    /**
     * StatusJobsTest expects these texts for HTTP 404, 500, 503 and 504 answers, and the default
     * one for any other failure, such as a 418 answer or no answer at all.
     */
    public static final String NOT_FOUND_MESSAGE = "The requested service was not found.";
    public static final String SERVER_ERROR_MESSAGE = "The server ran into an error. Please try again later.";
    public static final String SERVICE_UNAVAILABLE_MESSAGE = "The service is unavailable. Please try again later.";
    public static final String TIMEOUT_MESSAGE = "The server took too long to answer. Please try again.";
    public static final String DEFAULT_ERROR_MESSAGE = "Something went wrong. Please try again.";
}
