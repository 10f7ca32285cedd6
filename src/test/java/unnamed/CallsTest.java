/*
 * Tests CallManager's call lifecycle under Robolectric with a shadow TelecomManager. It covers
 * incoming and outgoing calls through Telecom, the foreground CallConnectionService, ring
 * timeouts, push calls and the signals they send, refusing a second call as busy, remembering
 * ended ids, and resuming a stored call. Every message to Dart is recorded as "method args".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PushHost.calls;
import static unnamed.PushHost.idle;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.telecom.Connection;
import android.telecom.TelecomManager;

import com.renrinia.ahvchat.MainActivity;
import com.renrinia.ahvchat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelecomManager;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private final List<String> dart = new ArrayList<>();
    private Application app;
    private NotificationManager nm;
    private ShadowTelecomManager telecom;

    @Before
    public void setUp() {
        // CallManager keeps its state in statics, which outlive one test's application.
        PushHost.resetStatics();
        ChannelHub.dart = (channel, method, args) -> dart.add(method + " " + args);
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        telecom = shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE));
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    // The foreground service that CallManager started, run as the system would.
    private CallConnectionService startService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("com.renrinia.ahvchat.call.FOREGROUND", intent.getAction());
        // Checks that the intent is the foreground start, then creates the service and delivers
        // the intent, returning the instance the tests compare with CallManager.service.
        return Robolectric.buildService(CallConnectionService.class, intent).create().startCommand(0, 1).get();
    }

    private static List<String> titles(Notification n) {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : n.actions) titles.add(action.title.toString());
        return titles;
    }

    // A ringing push call as PushNotifier builds it: 30 s left, 10 s to connect once answered.
    private static CallRecord pushCall(String id) {
        CallRecord record = new CallRecord(id, "Carol", "42", true);
        record.from = 42;
        record.ticket = "0123456789abcdef0123456789abcdef";
        // A base URL with a path: each signal fails at once, without a request.
        record.origin = "https://calls.invalid/base";
        // Once answered, the call has 10 s to connect before it fails, as
        // answeredPushCallThatNeverConnectsFailsAfterItsAnswerWait checks.
        record.answerWait = 10;
        // ringUntil is wall-clock ms, while savedElapsed is the elapsed-time clock at the push;
        // remainingRingMillis uses both.
        record.ringUntil = System.currentTimeMillis() + 30000L;
        record.savedElapsed = SystemClock.elapsedRealtime();
        return record;
    }

    @Test
    public void incomingCallThroughTelecomRingsAnswersHoldsAndEnds() {
        // ALLOW_ALL lets Telecom accept the incoming call, so a connection exists at once.
        telecom.setCallRequestMode(ShadowTelecomManager.CallRequestMode.ALLOW_ALL);
        calls("reportIncoming", "call_id", "c1", "name", "Alice", "handle", "alice");
        CallConnection connection = CallManager.activeConnection;
        assertEquals(Connection.STATE_RINGING, connection.getState());
        // The handle becomes a sip: address, and the name is shown as the caller display name.
        assertEquals("sip:alice", connection.getAddress().toString());
        assertEquals("Alice", connection.getCallerDisplayName());
        // The system lets the self-managed call show its own ringing notification.
        connection.onShowIncomingCallUi();
        assertNotNull(shadowOf(nm).getNotification(3711));
        // Answering makes the connection active and removes the ringing notification; the service
        // start that follows is checked next.
        connection.onAnswer();
        idle(0);
        assertEquals(Connection.STATE_ACTIVE, connection.getState());
        assertNull(shadowOf(nm).getNotification(3711));
        CallConnectionService service = startService();
        // The started service is the one CallManager.service now holds.
        assertSame(service, CallManager.service);
        calls("reportConnected", "call_id", "c1");
        // reportConnected posts the ongoing notification, id 3712, titled with the caller's name.
        assertEquals("Alice", shadowOf(nm).getNotification(3712).extras.getString(Notification.EXTRA_TITLE));
        connection.onHold();
        idle(0);
        assertEquals(Connection.STATE_HOLDING, connection.getState());
        connection.onDisconnect();
        idle(0);
        // Dart hears answer, held and end in that order; reportConnected came from Dart and is not
        // echoed back.
        assertEquals(List.of("answer {call_id=c1}", "held {call_id=c1, held=true}", "end {call_id=c1}"), dart);
        assertEquals(Connection.STATE_DISCONNECTED, connection.getState());
        // Disconnecting stops the service and removes the ongoing notification.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(nm).getNotification(3712));
    }

    @Test
    public void outgoingCallIsPlacedThroughTelecom() {
        calls("reportOutgoing", "call_id", "c2", "name", "Bob");
        ShadowTelecomManager.OutgoingCallRecord placed = telecom.getOnlyOutgoingCall();
        // With no handle given, the call id itself becomes the sip: address.
        assertEquals("sip:c2", placed.address.toString());
        // allowOutgoingCall hands back the connection Telecom created, which CallManager holds as
        // activeConnection; it stays dialing until reportConnected.
        Connection connection = telecom.allowOutgoingCall(placed);
        assertSame(CallManager.activeConnection, connection);
        assertEquals(Connection.STATE_DIALING, connection.getState());
        CallConnectionService service = startService();
        Map state = (Map) calls("debugState");
        // The service runs in the foreground with the phone-call type while c2 is the call.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL, state.get("foregroundTypes"));
        assertEquals("c2", state.get("call"));
        calls("reportConnected", "call_id", "c2");
        assertEquals(Connection.STATE_ACTIVE, connection.getState());
        calls("setMuted", "call_id", "c2", "muted", true);
        assertTrue(titles(shadowOf(nm).getNotification(3712)).contains(app.getString(R.string.call_unmute)));
        // An end reported with local true disconnects the connection, stops the service and turns
        // foreground off.
        calls("reportEnded", "call_id", "c2", "local", true);
        assertEquals(Connection.STATE_DISCONNECTED, connection.getState());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(false, ((Map) calls("debugState")).get("foreground"));
    }

    @Test
    public void outgoingCallThatTelecomRefusesEnds() {
        calls("reportOutgoing", "call_id", "c2", "name", "Bob");
        // A refused call is reported to Dart as ended and then cleared; the foreground start was
        // already requested, so the service still starts and at once stops itself.
        telecom.denyOutgoingCall(telecom.getOnlyOutgoingCall());
        idle(0);
        assertEquals(List.of("end {call_id=c2}"), dart);
        assertNull(CallManager.activeCall);
        assertNull(shadowOf(nm).getNotification(3712));
        assertTrue(shadowOf(startService()).isStoppedBySelf());
    }

    @Test
    public void unansweredCallIsCancelledWhenItsRingTimeEnds() {
        // The server's expiry 10 s away gives 5 s more: 15 s of ringing.
        calls("reportIncoming", "call_id", "c1", "expires_at", System.currentTimeMillis() / 1000L + 10L);
        // At 14 s of the 15 s the call still rings; at 15.5 s it is cancelled with reason timeout.
        idle(14000);
        assertNotNull(shadowOf(nm).getNotification(3711));
        idle(1500);
        assertNull(CallManager.activeCall);
        assertNull(shadowOf(nm).getNotification(3711));
        assertEquals(List.of("cancelled {call_id=c1, reason=timeout}"), dart);
    }

    @Test
    public void withNotificationsOffTheAppRingsItselfUntilAnswered() {
        shadowOf(nm).setNotificationsEnabled(false);
        calls("reportIncoming", "call_id", "c1");
        // With notifications off, the app plays the ring itself after 3 s, and reportAnswering
        // stops it.
        idle(3000);
        assertEquals(true, ((Map) calls("debugState")).get("ownRing"));
        calls("reportAnswering", "call_id", "c1");
        assertEquals(false, ((Map) calls("debugState")).get("ownRing"));
    }

    @Test
    public void pushCallIsHandedToDartAndTellsWhetherTheChannelRings() {
        CallManager.startIncomingCall(pushCall("p1"));
        // After 3 s the push call goes to Dart with expires_in 30 s and with ticket given only as
        // present or not; "rang" is the only signal sent.
        idle(3000);
        assertEquals(List.of("incomingFromPush {call_id=p1, from=42, name=Carol, expires_in=30, ticket=true}"), dart);
        // takePendingCall returns the push call, which is still unanswered.
        Map pending = (Map) calls("takePendingCall");
        assertEquals("p1", pending.get("call_id"));
        assertEquals(false, pending.get("answered"));
        assertEquals(30, pending.get("expires_in"));
        assertEquals(List.of("rang"), ((Map) calls("debugState")).get("signals"));
        assertEquals(true, calls("ringsNatively"));
        // With the incoming channel at low importance, ringsNatively turns false.
        nm.createNotificationChannel(new NotificationChannel("calls_incoming", "Calls", NotificationManager.IMPORTANCE_LOW));
        assertEquals(false, calls("ringsNatively"));
        // Calls that only Dart reported are not pending.
        calls("reportEnded", "call_id", "p1");
        calls("reportIncoming", "call_id", "c1");
        assertNull(calls("takePendingCall"));
    }

    @Test
    public void ringingPushCallEndsWhenTheServerNoLongerHasIt() throws Exception {
        CallServerStandIn server = new CallServerStandIn();
        MainHandler.allowLocalHttp = true;
        MainHandler.localHttpHost = "127.0.0.1";
        try {
            // The local server answers dead for p1.
            server.answer("p1", "dead");
            CallRecord record = pushCall("p1");
            record.origin = server.origin();
            CallManager.startIncomingCall(record);
            // Ringing, the call tells the server "rang"; the answer says the call is gone.
            idle(3000);
            // Waits until activeCall clears, then checks that Dart got cancelled with reason
            // ended.
            PushHost.await(() -> CallManager.activeCall == null);
            assertTrue(dart.toString(), dart.contains("cancelled {call_id=p1, reason=ended}"));
        } finally {
            server.stop();
            MainHandler.allowLocalHttp = false;
        }
    }

    @Test
    public void ringTimeIsTheServersExpiryCappedFiftySecondsAfterThePush() {
        CallRecord push = pushCall("p1");
        push.ringUntil = System.currentTimeMillis() + 60000L;
        push.savedElapsed = SystemClock.elapsedRealtime() - 10000L;
        // ringUntil is 60 s away, but the push was 10 s ago and the cap falls 50 s after it, so 50
        // − 10 = 40 s remain.
        assertEquals(40000L, CallManager.remainingRingMillis(push));
        push.ringUntil = System.currentTimeMillis() - 1L;
        // A ringUntil that has already passed gives 0, not a negative value.
        assertEquals(0L, CallManager.remainingRingMillis(push));
        // Saved on an earlier boot: the clock reads less than it did then.
        push.ringUntil = System.currentTimeMillis() + 60000L;
        push.savedElapsed = SystemClock.elapsedRealtime() + 1L;
        // An elapsed clock behind savedElapsed means the push came from an earlier boot, so no
        // ring time remains.
        assertEquals(0L, CallManager.remainingRingMillis(push));
        // A call that only Dart reported rings until its own end.
        CallRecord reported = new CallRecord("c1", "", "", true);
        reported.ringUntil = System.currentTimeMillis() + 70000L;
        // Without the push cap, the full 70 s until ringUntil remain.
        assertEquals(70000L, CallManager.remainingRingMillis(reported));
    }

    @Test
    public void answeredPushCallThatNeverConnectsFailsAfterItsAnswerWait() {
        CallManager.startIncomingCall(pushCall("p1"));
        calls("reportAnswering", "call_id", "p1");
        // At 9.9 s after answering the call is still there, and at 10.1 s it has failed; the
        // signals are answering then decline, and notification 3713 says the connection failed.
        idle(9900);
        assertNotNull(CallManager.activeCall);
        idle(200);
        assertNull(CallManager.activeCall);
        assertEquals(List.of("cancelled {call_id=p1, reason=failed}"), dart);
        assertEquals(List.of("answering", "decline"), CallManager.pushSignals);
        assertEquals(app.getString(R.string.call_connect_failed),
                shadowOf(nm).getNotification(3713).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void endedIdsDoNotRingAgainForAMinuteAcrossRestarts() {
        // Recorded even though no call has the id.
        calls("reportEnded", "call_id", "p1");
        // The ended id blocks the push at once.
        CallManager.startIncomingCall(pushCall("p1"));
        assertNull(CallManager.activeCall);
        CallManager.appContext = null;
        CallManager.endedCalls.entries.clear();
        // Clearing appContext and the in-memory ids and then calling restoreState loads the ended
        // ids from storage, so p1 is still blocked.
        CallManager.restoreState(app);
        CallManager.startIncomingCall(pushCall("p1"));
        assertNull(CallManager.activeCall);
        // An end dated 60 s ago is outside the minute, so p1 rings again.
        CallManager.endedCalls.entries.put("p1", System.currentTimeMillis() - 60000L);
        CallManager.startIncomingCall(pushCall("p1"));
        assertEquals("p1", CallManager.activeCall.id);
    }

    @Test
    public void secondCallIsRefusedAsBusy() {
        calls("reportIncoming", "call_id", "c1");
        calls("reportIncoming", "call_id", "c2");
        assertEquals("c1", CallManager.activeCall.id);
        // The second incoming call is reported to Dart as ended with reason busy, while the first
        // call stays.
        assertEquals(List.of("end {call_id=c2, reason=busy}"), dart);
        // A push call still waiting for its check gives way to the call Dart reports.
        calls("reportEnded", "call_id", "c1");
        dart.clear();
        CallManager.pendingCall = pushCall("p1");
        calls("reportIncoming", "call_id", "c3");
        // The pending push call is cancelled as busy, sends the busy signal and is remembered as
        // ended.
        assertEquals(List.of("cancelled {call_id=p1, reason=busy}"), dart);
        assertEquals(List.of("busy"), CallManager.pushSignals);
        assertTrue(CallManager.endedCalls.entries.containsKey("p1"));
    }

    @Test
    public void persistedPushCallResumesOnTheSameBootOnly() {
        // Sets the boot count that the stored call is matched against on restore; changing it to 5
        // below stands for a reboot.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.BOOT_COUNT, 4);
        CallRecord record = pushCall("p1");
        // The server allows a minute; the call rings for 50 s from the push.
        record.ringUntil = System.currentTimeMillis() + 60000L;
        CallManager.startIncomingCall(record);
        idle(5000);
        // A new process finds the call still ringing.
        CallManager.appContext = null;
        CallManager.activeCall = null;
        // Clearing appContext and activeCall and then calling restoreState acts as a new process;
        // the call comes back from storage, already marked notified.
        CallManager.restoreState(app);
        CallRecord resumed = CallManager.activeCall;
        assertEquals("Carol", resumed.name);
        assertTrue(resumed.notified);
        dart.clear();
        // The earlier 5 s plus 44.9 s make 49.9 s, still under the 50 s cap, so the call keeps
        // ringing; 0.2 s more passes the cap and it is cancelled as timeout.
        idle(44900);
        assertNotNull(CallManager.activeCall);
        idle(200);
        assertNull(CallManager.activeCall);
        assertEquals(List.of("cancelled {call_id=p1, reason=timeout}"), dart);
        // After a reboot a stored call is dropped.
        CallManager.startIncomingCall(pushCall("p2"));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.BOOT_COUNT, 5);
        CallManager.appContext = null;
        CallManager.activeCall = null;
        CallManager.restoreState(app);
        assertNull(CallManager.activeCall);
        // With a new boot count the stored call is not restored, and its call_id is removed from
        // the prefs.
        assertFalse(CallManager.getPrefs().contains("call_id"));
    }
}
