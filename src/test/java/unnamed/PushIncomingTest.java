package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Looper;

import com.renrinia.ahvchat.MainActivity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushIncomingTest {
    /**
     * A 32-character lowercase hex ticket. The signal test shows that the short ticket ABC is
     * rejected before any request.
     */
    private static final String TICKET = "0123456789abcdef0123456789abcdef";
    private final List<String> dart = new ArrayList<>();
    private Application app;
    private NotificationManager nm;
    private CallServerStandIn server;
    private byte[] key;

    @Before
    public void setUp() throws Exception {
        // CallManager, PushManager and CallNotifications keep state in static fields, so an
        // earlier test's calls would otherwise leak into this one.
        PushHost.resetStatics();
        ChannelHub.dart = (channel, method, args) -> dart.add(method + " " + args);
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        server = new CallServerStandIn();
        MainHandler.allowLocalHttp = true;
        MainHandler.localHttpHost = "127.0.0.1";
        // Sealing payloads with this key makes them open as the app's own pushes.
        key = PushStorage.INSTANCE.keyForToken(app);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject ring(String callId, long ageSeconds) throws Exception {
        // ageSeconds is subtracted from the current epoch second for iat, so a negative age dates
        // the push in the future.
        return new JSONObject().put("t", "ring").put("kind", "call").put("call_id", callId).put("from", 42)
                .put("name", "Alice").put("expires_in", 60).put("ticket", TICKET).put("origin", server.origin())
                .put("answer_wait", 10).put("iat", System.currentTimeMillis() / 1000 - ageSeconds);
    }

    private JSONObject missed(String callId) throws Exception {
        return new JSONObject().put("t", "missed").put("call_id", callId).put("chat", 7).put("title", "Bob")
                .put("body", "Missed call").put("sound", false).put("iat", System.currentTimeMillis() / 1000);
    }

    private void push(JSONObject payload) throws Exception {
        PushHost.deliver(app, CallServerStandIn.seal(key, payload.toString()));
    }

    private List<String> signals() throws Exception {
        List<String> out = new ArrayList<>();
        // Each received entry is a call id and a JSON body, and only the body's action is kept,
        // for example c1 rang.
        for (String[] signal : server.received) out.add(signal[0] + " " + new JSONObject(signal[1]).optString("action"));
        return out;
    }

    private int missedCount() {
        return shadowOf(nm).getNotification("missed:7", 3713).extras.getInt("missed_count");
    }

    @Test
    public void ringPushRingsOnceAndTellsTheServerThenCancelEndsIt() throws Exception {
        push(ring("c1", 30));
        // The 30-second-old ring becomes the active call at once.
        assertEquals("c1", CallManager.activeCall.id);
        // Telecom makes no connection here, so the call falls back to its own notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The rang signal goes out in the background, so await keeps idling the main looper until
        // the server has one entry.
        PushHost.await(() -> server.received.size() == 1);
        assertEquals(List.of("c1 rang"), signals());
        CallRecord call = CallManager.activeCall;

        // A second ring for the same id keeps the existing call object and leaves pushSignals at
        // one entry.
        push(ring("c1", 0));
        assertSame(call, CallManager.activeCall);
        assertEquals(1, CallManager.pushSignals.size());

        // iat 0 dates the cancel at the epoch. It still ends the call and reports cancelled to
        // Dart with the call id and reason.
        push(new JSONObject().put("t", "cancel").put("call_id", "c1").put("reason", "caller").put("iat", 0));
        assertNull(CallManager.activeCall);
        assertTrue(dart.contains("cancelled {call_id=c1, reason=caller}"));
    }

    @Test
    public void missedPushShowsOneNotificationWithItsCount() throws Exception {
        push(missed("m1"));
        // The repeated m1 counts once. m2 then brings the count to 2 on the same notification,
        // which stays the only one shown.
        push(missed("m1"));
        assertEquals(1, missedCount());
        push(missed("m2"));
        assertEquals(2, missedCount());
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void payloadForAnotherKeyCountsOneFailureAndShowsTheGenericNotice() throws Exception {
        Map<String, String> data = CallServerStandIn.seal(key, missed("m1").toString());
        // A kid that does not match the key makes decryption fail. decrypt_fail rises to 1, and
        // notification 3714 shows the generic text instead.
        data.put("kid", "00000000");
        PushHost.deliver(app, data);
        assertEquals(1, app.getSharedPreferences("ahvchat_push", 0).getInt("decrypt_fail", 0));
        assertEquals(app.getString(com.renrinia.ahvchat.R.string.push_generic_message),
                shadowOf(nm).getNotification(3714).extras.getString("android.text"));
    }

    @Test
    public void oldPushIsCheckedFirstAndEndsWhenTheServerSaysDead() throws Exception {
        server.answer("c2", "dead");
        // Aged 100 seconds, this ring is held as pendingCall and checked with the server before it
        // rings, unlike the 30-second ring in the first test.
        push(ring("c2", 100));
        assertEquals("c2", CallManager.pendingCall.id);
        PushHost.await(() -> CallManager.pendingCall == null);
        assertEquals(List.of("c2 check"), signals());
        assertNull(CallManager.activeCall);
    }

    @Test
    public void decryptRules() throws Exception {
        HashMap data = new HashMap(CallServerStandIn.seal(key, "{\"t\":\"x\"}"));
        // Round trip: with the right key, the sealed map opens to the same text.
        assertEquals("{\"t\":\"x\"}", ((DecryptedMessage) PushPayloadDecryptor.decryptPayload(key, data)).text);
        // A null key gives EMPTY_INPUT, a 31-byte key gives FAILURE, and a 32-byte key other than
        // the sealing one gives MISMATCH.
        assertSame(DecryptStatus.EMPTY_INPUT, PushPayloadDecryptor.decryptPayload(null, data));
        assertSame(DecryptStatus.FAILURE, PushPayloadDecryptor.decryptPayload(new byte[31], data));
        assertSame(DecryptStatus.MISMATCH, PushPayloadDecryptor.decryptPayload(new byte[32], data));
        HashMap other = new HashMap(data);
        // A different version value v is refused as FAILURE.
        other.put("v", "2");
        assertSame(DecryptStatus.FAILURE, PushPayloadDecryptor.decryptPayload(key, other));
        // A changed byte fails the tag check.
        String d = (String) data.get("d");
        other = new HashMap(data);
        // Swaps character 20 of the base64 data between A and B, so the data still decodes but its
        // bytes change.
        other.put("d", d.substring(0, 20) + (d.charAt(20) == 'A' ? 'B' : 'A') + d.substring(21));
        assertSame(DecryptStatus.FAILURE, PushPayloadDecryptor.decryptPayload(key, other));
        // A short data string also fails.
        other.put("d", "AAAA");
        assertSame(DecryptStatus.FAILURE, PushPayloadDecryptor.decryptPayload(key, other));
    }

    @Test
    public void clockSkewOnlyShortensTheRing() throws Exception {
        long before = System.currentTimeMillis();
        push(ring("c3", 30));
        // 60 s minus an age of 30, plus 5 s.
        long budget = CallManager.activeCall.ringUntil - before;
        assertTrue(budget >= 34000 && budget <= 36000);
        // Cleared so the next ring's deadline is read from its own call.
        CallManager.activeCall = null;
        // expires_in 120 would give 120 - 0 + 5 = 125 seconds, so this ring reaches the cap.
        push(ring("c4", -40).put("expires_in", 120));
        // A push from the future counts as age 0, and the ring is capped at 50 s.
        budget = CallManager.activeCall.ringUntil - before;
        assertTrue(budget >= 49000 && budget <= 51000);
    }

    @Test
    public void seenLogSkipsBadLinesAndKeepsHexLines() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("ahvchat_push", 0);
        // The log holds one entry per line: s: plus the lowercase hex of missed:<call id>.
        String seen = "s:" + Codec.encode(Codec.LOWER_HEX, "missed:m9".getBytes(StandardCharsets.UTF_8));
        // commit writes synchronously, so the log is in place before the push reads it. The s:zz
        // line and the plain line are the bad lines.
        prefs.edit().putString("seen_log", "s:zz\nplain\n" + seen).commit();
        push(missed("m9"));
        // missed:m9 is already in the log, so no notification is shown.
        assertEquals(0, shadowOf(nm).size());
        push(missed("m10"));
        // After m10 the log is rewritten: the two bad lines are gone and the new entry is appended
        // after the kept hex line.
        assertEquals(seen + "\ns:" + Codec.encode(Codec.LOWER_HEX, "missed:m10".getBytes(StandardCharsets.UTF_8)),
                prefs.getString("seen_log", null));
    }

    /**
     * Runs one check request on the test thread, idles the main looper for anything posted, and
     * returns what the callback received.
     */
    private ResultValue signal(String url, String callId, String ticket) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference connection = new AtomicReference();
        ResultDelivery callback = value -> {
            result.set(value);
            return null;
        };
        // The deadline is 3 seconds ahead in nanoTime. The timeout task shares the done flag and
        // the callback, so only one of them delivers.
        new PushSignalSender(url, callId, ticket, "check", false, false, connection, System.nanoTime() + 3000000000L,
                done, new CreateKeyTask(done, connection, callback, 17), callback).run();
        shadowOf(Looper.getMainLooper()).idle();
        return (ResultValue) result.get();
    }

    @Test
    public void signalResultsFollowTheServersAnswer() throws Exception {
        server.answer("s2", "dead");
        server.answer("s3", "limited");
        // A trailing slash on the origin is accepted. s1 has no set answer and comes back LIVE.
        assertSame(ResultValue.LIVE, signal(server.origin() + "/", "s1", TICKET));
        assertSame(ResultValue.DEAD, signal(server.origin(), "s2", TICKET));
        assertSame(ResultValue.LIMITED, signal(server.origin(), "s3", TICKET));
        // Rejected before any request: a bad ticket, a path, plain http when it is not allowed.
        assertSame(ResultValue.NETWORK_ERROR, signal(server.origin(), "s1", "ABC"));
        assertSame(ResultValue.NETWORK_ERROR, signal(server.origin() + "/x", "s1", TICKET));
        MainHandler.allowLocalHttp = false;
        assertSame(ResultValue.NETWORK_ERROR, signal(server.origin(), "s1", TICKET));
        // Only the three accepted calls reached the server, and the three rejected ones sent
        // nothing.
        assertEquals(3, server.received.size());
    }
}
