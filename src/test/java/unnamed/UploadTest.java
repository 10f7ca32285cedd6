/*
 * Sends log batches through TransportBackend to a local JDK HTTP server and checks both the
 * request that arrives and the parsed SendResult. The server gunzips each request body and records
 * the method, Cookie header, API key header and body as one line, then lets the current Answer
 * write the response. Tests swap that answer to cover a gzipped 200 carrying a wait and a cookie,
 * a redirect, a plain 200, an error code, a refused connection and a request that cannot be
 * encoded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Writes the response for the current test and is replaced by assigning the field below.
     */
    private interface Answer {
        void answer(HttpExchange exchange) throws IOException;
    }

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence a copy-on-write
     * list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * volatile, so an answer set on the test thread is seen by the server thread.
     */
    private volatile Answer answer;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is always read as gzip, so a request sent uncompressed would fail here and
            // would not be recorded.
            String body = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Cookie") + " "
                    + exchange.getRequestHeaders().getFirst("X-Goog-Api-Key") + " " + body);
            answer.answer(exchange);
            // Closing the exchange ends the response so the client's read completes.
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once.
        server.stop(0);
    }

    private URL url() throws IOException {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
    }

    private static SendResult send(URL url, String cookie, Object request) throws IOException {
        // Encoders are looked up by class. ModelInfo is absent, and the encoding-failure test
        // relies on that.
        Map encoders = new HashMap();
        encoders.put(LogRequest.class, LogRequestEncoder.INSTANCE);
        encoders.put(CacheStats.class, CacheStatsEncoder.INSTANCE);
        encoders.put(DroppedEventData.class, LogEventDroppedEncoder.instance);
        JsonEncoderConfig config = new JsonEncoderConfig(encoders, new HashMap(), null, true);
        TransportBackend backend = new TransportBackend(new EncoderHolder(config), 5000);
        // The cookie, the target URL, a one-request batch and the API key "key-1" are sent
        // together.
        return new TaggedDelegate(0, backend).sendRequest(new ValueBundle(cookie, url, new BatchRequest(List.of(request)), "key-1"));
    }

    private static LogRequest request() {
        // One dropped-event count of 3 for source "chat", and cache stats of 10 used out of 100.
        return new LogRequest(null, List.of(new DroppedEventData("chat", 3)), new CacheStats(10, 100), "com.renrinia.ahvchat");
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        // An empty body is sent with length -1, which the JDK server treats as no body; 0 would
        // mean a chunked body.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    @Test
    public void uploadPostsGzippedJsonAndReadsTheWaitAndCookie() throws IOException {
        answer = exchange -> {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (OutputStream out = new GZIPOutputStream(zipped)) {
                // The reply is gzipped and has an unknown field before nextRequestMillis, which
                // the parser must skip.
                out.write("{\"other\":[1],\"nextRequestMillis\":3000}".getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // The result keeps the value after "NID=" up to the first ";", which is abc=1.
            exchange.getResponseHeaders().add("Set-Cookie", "NID=abc=1; Path=/; HttpOnly");
            reply(exchange, 200, zipped.toByteArray());
        };
        SendResult result = send(url(), "old", request());

        // The cookie "old" goes out as NID=old, and the body is a JSON array holding the single
        // encoded request.
        assertEquals(List.of("POST NID=old key-1 [{\"logSourceMetrics\":[{\"logSource\":\"chat\",\"logEventDropped\":3}],"
                + "\"globalMetrics\":{\"currentCacheSizeBytes\":10,\"maxCacheSizeBytes\":100},\"appNamespace\":\"com.renrinia.ahvchat\"}]"), requests);
        assertEquals(200, result.code);
        // The wait is read from the unzipped reply as 3000.
        assertEquals(3000L, result.nextRequestMillis);
        assertEquals("abc=1", result.cookie);
    }

    @Test
    public void redirectsComeBackWithTheirLocationAndOtherCodesAsTheyAre() throws IOException {
        answer = exchange -> {
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1:1/moved");
            reply(exchange, 302, new byte[0]);
        };
        SendResult moved = send(url(), null, request());
        assertEquals(302, moved.code);
        // The Location header comes back as redirectUrl.
        assertEquals(new URL("http://127.0.0.1:1/moved"), moved.redirectUrl);
        // With no cookie, the Cookie header is absent and is recorded as null.
        assertTrue(requests.get(0).startsWith("POST null key-1 [{"));

        // A plain 200 is read as sent; no cookie and no wait leave them unset.
        answer = exchange -> reply(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
        SendResult plain = send(url(), null, request());
        assertEquals(200, plain.code);
        // With no nextRequestMillis the wait stays 0, and with no Set-Cookie the cookie stays
        // null.
        assertEquals(0L, plain.nextRequestMillis);
        assertNull(plain.cookie);

        answer = exchange -> reply(exchange, 503, new byte[0]);
        SendResult busy = send(url(), null, request());
        assertEquals(503, busy.code);
        // Other codes pass through unchanged with no redirect URL.
        assertNull(busy.redirectUrl);
    }

    @Test
    public void refusedConnectionGives500AndEncodingFailure400() throws IOException {
        int port;
        // Binding and then closing a socket gives a port that is very likely unused, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        // A connection failure is reported as code 500.
        assertEquals(500, send(new URL("http://127.0.0.1:" + port + "/upload"), null, request()).code);

        // ModelInfo has no encoder in this config: nothing is sent.
        assertEquals(400, send(url(), null, new ModelInfo("barcode", true)).code);
        // Encoding fails before any connection is made, so the server records nothing.
        assertEquals(List.of(), requests);
    }
}
