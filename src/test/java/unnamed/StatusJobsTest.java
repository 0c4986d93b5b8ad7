package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatusJobsTest extends LoopbackTest {
    private static final String SUCCESS = "{\"statuscode\":\"SUCCESS\",\"status\":\"Done\"}";

    private static String[] answer(String tag, String message) {
        return new String[]{tag, message};
    }

    @Test
    public void loginPostsTheFormAndSavesTheToken() throws Exception {
        assertArrayEquals(answer("SUCCESS", "Welcome"), call(LoginHandler.getInstance(context)::request, 200,
                "{\"statuscode\":\"SUCCESS\",\"status\":\"Welcome\",\"apiToken\":\"t0k3n\"}"));
        assertEquals("user=asha&pin=1234&", received);
        assertEquals("t0k3n", new LocalStorage(context).getApiToken());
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
        String[] messages = {AppConfig.NOT_FOUND_MESSAGE, AppConfig.SERVER_ERROR_MESSAGE,
                AppConfig.SERVICE_UNAVAILABLE_MESSAGE, AppConfig.TIMEOUT_MESSAGE, AppConfig.DEFAULT_ERROR_MESSAGE};
        for (Job job : new Job[]{PostStatusHandler.getInstance(context)::request, StatusFetcher.getInstance(context)::request}) {
            for (int i = 0; i < statuses.length; i++) {
                assertArrayEquals(answer("ERROR", messages[i]), call(job, statuses[i], "down"));
            }
        }
    }

    @Test
    public void emptyArrayIsElseWhenCheckedFirstAndErrorWhenParsedFirst() throws Exception {
        assertArrayEquals(answer("ELSE", "Server not Responding!"),
                call(PostStatusHandler.getInstance(context)::request, 200, "[]"));
        assertArrayEquals(answer("ERROR", "Something wrong happening!!"),
                call(StatusFetcher.getInstance(context)::request, 200, "[]"));
    }

    @Test
    public void failedPassesTheTextAndUnknownCodesKeepTheirTag() throws Exception {
        for (Job job : new Job[]{PostStatusHandler.getInstance(context)::request, StatusFetcher.getInstance(context)::request}) {
            assertArrayEquals(answer("FAILED", "No funds"), call(job, 200, "{\"statuscode\":\"FAILED\",\"status\":\"No funds\"}"));
            assertArrayEquals(answer("PENDING", "Server not Responding!"),
                    call(job, 200, "{\"statuscode\":\"PENDING\",\"status\":\"Queued\"}"));
        }
    }
}
