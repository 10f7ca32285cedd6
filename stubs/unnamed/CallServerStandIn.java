/*
 * Stand-in for the call server, for tests and the start. It listens on 127.0.0.1 (a free port) and
 * answers POST /api/v1/calls/{id}/push-signal as it is told for the call: live (the default),
 * dead, or limited (429); it records each signal it receives. seal makes a push payload as the
 * server sends it, sealed with the key that the app handed on with its token.
 */
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CallServerStandIn {
    public final HttpServer server;
    /** Each signal received: the call id, then the JSON body. */
    public final List<String[]> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    public CallServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/calls/", this::handle);
        server.start();
    }

    /** The origin that pushes name for this server. */
    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** From now on, signals for callId are answered with state: live, dead or limited. */
    public void answer(String callId, String state) {
        answers.put(callId, state);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] body = exchange.getRequestBody().readAllBytes();
        int code = 404;
        String reply = "";
        if (exchange.getRequestMethod().equals("POST") && path.length == 6 && path[5].equals("push-signal")) {
            received.add(new String[]{path[4], new String(body, StandardCharsets.UTF_8)});
            String state = answers.getOrDefault(path[4], "live");
            code = state.equals("limited") ? 429 : 200;
            reply = state.equals("limited") ? "" : "{\"live\":" + state.equals("live") + "}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** The message data (v, kid, d) of a push with this JSON, sealed with key (AES-GCM). */
    public static Map<String, String> seal(byte[] key, String json) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
        String kid = String.format("%02x%02x%02x%02x", digest[0], digest[1], digest[2], digest[3]);
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        cipher.updateAAD(("ahv-fcm-1" + "1" + kid).getBytes(StandardCharsets.UTF_8));
        byte[] sealed = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
        byte[] d = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, d, 0, iv.length);
        System.arraycopy(sealed, 0, d, iv.length, sealed.length);
        Map<String, String> data = new HashMap<>();
        data.put("v", "1");
        data.put("kid", kid);
        data.put("d", Base64.getUrlEncoder().withoutPadding().encodeToString(d));
        return data;
    }
}
