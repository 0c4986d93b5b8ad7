/*
 * Checks the requests whose answer is one object with statuscode and status against the loopback
 * server: the callback's tag is the statuscode or a fixed tag per class, and the message is the
 * status text or a fixed text. It also covers HTTP errors, a stopped server, overlapping calls, an
 * empty array, and the login request's saved token and crash reports.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StatusJobsTest extends LoopbackTest {
    /**
     * A SUCCESS answer whose status text Done should come back as the message.
     */
    private static final String SUCCESS = "{\"statuscode\":\"SUCCESS\",\"status\":\"Done\"}";

    private static String[] answer(String tag, String message) {
        return new String[]{tag, message};
    }

    @Test
    public void loginSavesTheTokenReportsOtherCodesAndKeepsThePinOutOfCrashReports() throws Exception {
        assertArrayEquals(answer("SUCCESS", "Welcome"), call(LoginHandler.getInstance(context)::request, 200,
                "{\"statuscode\":\"SUCCESS\",\"status\":\"Welcome\",\"apiToken\":\"t0k3n\"}"));
        // The request body is form-encoded in the params' insertion order and ends with an
        // ampersand.
        assertEquals("user=asha&pin=1234&", received);
        // A SUCCESS login is expected to store apiToken where a new LocalStorage on the same
        // context reads it.
        assertEquals("t0k3n", new LocalStorage(context).getApiToken());
        // A PENDING login keeps its tag but gets the fixed text Server not Responding!, not the
        // status Queued.
        assertArrayEquals(answer("PENDING", "Server not Responding!"), call(LoginHandler.getInstance(context)::request,
                200, "{\"statuscode\":\"PENDING\",\"status\":\"Queued\"}"));
        // This failing call is the one meant to produce crash reports; the loop below checks that
        // none of their messages contains the pin.
        call(LoginHandler.getInstance(context)::request, 500, "down");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReporter")) {
            assertFalse(item.throwable.getMessage(), item.throwable.getMessage().contains("1234"));
        }
    }

    @Test
    public void postStatusHandlerReportsTheStatus() throws Exception {
        assertArrayEquals(answer("SUCCESS", "Done"), call(PostStatusHandler.getInstance(context)::request, 200, SUCCESS));
    }

    @Test
    public void updateStatusHandlerReportsTheStatus() throws Exception {
        assertArrayEquals(answer("SUCCESS", "Done"), call(UpdateStatusHandler.getInstance(context)::request, 200, SUCCESS));
    }

    @Test
    public void transferResponseHandlerReportsTheStatus() throws Exception {
        assertArrayEquals(answer("SUCCESS", "Done"),
                call(TransferResponseHandler.getInstance(context)::request, 200, SUCCESS));
    }

    @Test
    public void statusFetcherReportsTheStatus() throws Exception {
        assertArrayEquals(answer("SUCCESS", "Done"), call(StatusFetcher.getInstance(context)::request, 200, SUCCESS));
    }

    @Test
    public void acceptStatusFetcherReportsAccept() throws Exception {
        // The accept, reject and update fetchers replace the SUCCESS tag with their own fixed tag
        // but keep the status text.
        assertArrayEquals(answer("ACCEPT", "Done"), call(AcceptStatusFetcher.getInstance(context)::request, 200, SUCCESS));
    }

    @Test
    public void rejectStatusFetcherReportsReject() throws Exception {
        assertArrayEquals(answer("REJECT", "Done"), call(RejectStatusFetcher.getInstance(context)::request, 200, SUCCESS));
    }

    @Test
    public void updateStatusFetcherReportsUpdate() throws Exception {
        assertArrayEquals(answer("UPDATE", "Done"), call(UpdateStatusFetcher.getInstance(context)::request, 200, SUCCESS));
    }

    @Test
    public void httpErrorsGiveErrorWithTheirMessage() throws Exception {
        int[] statuses = {404, 500, 503, 504, 418};
        // Each status pairs with the text at the same index; 418 has no text of its own, so it
        // gets the default.
        String[] messages = {AppConfig.NOT_FOUND_MESSAGE, AppConfig.SERVER_ERROR_MESSAGE,
                AppConfig.SERVICE_UNAVAILABLE_MESSAGE, AppConfig.TIMEOUT_MESSAGE, AppConfig.DEFAULT_ERROR_MESSAGE};
        for (Job job : new Job[]{PostStatusHandler.getInstance(context)::request, StatusFetcher.getInstance(context)::request}) {
            for (int i = 0; i < statuses.length; i++) {
                assertArrayEquals(answer("ERROR", messages[i]), call(job, statuses[i], "down"));
            }
        }
    }

    @Test
    public void aConnectionWithoutAnAnswerGivesError() throws Exception {
        // With the server stopped no answer arrives, which must give ERROR with the default text.
        stopServer();
        for (Job job : new Job[]{PostStatusHandler.getInstance(context)::request, StatusFetcher.getInstance(context)::request}) {
            assertArrayEquals(answer("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE), call(job, 200, SUCCESS));
        }
    }

    @Test
    public void overlappingRequestsEachReachTheirOwnCallback() throws Exception {
        for (Job job : new Job[]{TransferResponseHandler.getInstance(context)::request,
                UpdateStatusFetcher.getInstance(context)::request}) {
            // Two requests go out before either answer is handled; call fails if either slot stays
            // empty.
            call(job, 200, SUCCESS, 2);
        }
    }

    @Test
    public void emptyArrayIsElse() throws Exception {
        for (Job job : new Job[]{PostStatusHandler.getInstance(context)::request, StatusFetcher.getInstance(context)::request}) {
            // An empty JSON array has no statuscode, and both request types report ELSE with the
            // fixed text.
            assertArrayEquals(answer("ELSE", "Server not Responding!"), call(job, 200, "[]"));
        }
    }

    @Test
    public void failedPassesTheTextAndUnknownCodesKeepTheirTag() throws Exception {
        for (Job job : new Job[]{PostStatusHandler.getInstance(context)::request, StatusFetcher.getInstance(context)::request}) {
            // FAILED passes its status text through, while PENDING keeps its tag but gets the
            // fixed text.
            assertArrayEquals(answer("FAILED", "No funds"), call(job, 200, "{\"statuscode\":\"FAILED\",\"status\":\"No funds\"}"));
            assertArrayEquals(answer("PENDING", "Server not Responding!"),
                    call(job, 200, "{\"statuscode\":\"PENDING\",\"status\":\"Queued\"}"));
        }
    }
}
