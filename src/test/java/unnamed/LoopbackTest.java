/*
 * Gives each test a real HTTP server on the loopback address and a call helper that sends a job's
 * request to it, pumps Robolectric's paused main looper until every callback has fired, and
 * returns the tags and messages. The server answers any path with the status and body that call
 * stored last, and records the request body in received. A fresh server on a free port starts
 * before each test and stops after it.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sends a job's request to an HTTP server on 127.0.0.1 that answers with the test's status and
 * body, and keeps the form body it received.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoopbackTest {
    /**
     * Matches the request methods of the request classes, so tests pass them as method references.
     */
    interface Job {
        void request(ResultCallback callback, String url, Map<String, String> params);
    }

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written on the server's thread and read on the test thread, hence volatile; it holds only
     * the last request body.
     */
    volatile String received;
    private volatile int status;
    private volatile String body;
    private HttpServer server;
    private int port;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back after start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        port = server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the job against an answer of status and body; returns the callback's tag and message. */
    String[] call(Job job, int status, String body) throws InterruptedException {
        return call(job, status, body, 1)[0];
    }

    /** Sends count requests before any answer is delivered; returns each callback's tag and message. */
    String[][] call(Job job, int status, String body, int count) throws InterruptedException {
        // Stored before any request goes out, so the server answers every request of this call
        // alike.
        this.status = status;
        this.body = body;
        String[][] results = new String[count][];
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user", "asha");
        params.put("pin", "1234");
        for (int i = 0; i < count; i++) {
            // A copy of i, because the lambda can capture only an effectively final variable.
            int index = i;
            // Each callback fills its own slot, so overlapping requests stay apart and a missing
            // answer leaves a null.
            job.request((tag, message) -> results[index] = new String[]{tag, message},
                    "http://127.0.0.1:" + port + "/", params);
        }
        // Volley answers on the main looper, which Robolectric keeps paused.
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds, idling the looper about every 10 ms, and stops as soon as no
        // slot is null.
        while (Arrays.asList(results).contains(null) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A request that never calls back fails the test here instead of returning null results.
        assertFalse("a callback was not called", Arrays.asList(results).contains(null));
        return results;
    }
}
