/*
 * Tests the call notifications under Robolectric: the ringing incoming notification with its
 * answer and decline buttons and full-screen intent, the ongoing one with mute and end, and the
 * per-chat missed-call notification with its count. Calls reach the code through PushHost.calls,
 * and each method sent to Dart is recorded in dart. The notification service is replaced by a
 * proxy so each test can set the full-screen permission, and tearDown puts the saved service back.
 * Helpers post the notifications and find buttons by their intent action.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PushHost.calls;
import static unnamed.PushHost.idle;

import android.app.Application;
import android.app.INotificationManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.renrinia.ahvchat.MainActivity;
import com.renrinia.ahvchat.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallNotificationsTest {
    private final List<String> dart = new ArrayList<>();
    private Application app;
    private NotificationManager nm;
    private INotificationManager service;

    @Before
    public void setUp() {
        // CallManager keeps its state in statics, which outlive one test's application.
        PushHost.resetStatics();
        // Keeps every message to Dart as the method plus the call_id of a map argument, e.g. "end
        // c1", or plus the whole argument when it is not a map.
        ChannelHub.dart = (channel, method, args) ->
                dart.add(method + " " + (args instanceof Map ? ((Map) args).get("call_id") : args));
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        // Saved before the proxy replaces it, because the proxy forwards to it and tearDown
        // restores it.
        service = NotificationManager.getService();
        allowFullScreen(true);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // sService is a static, so without this the proxy from one test would stay in place for
        // the next.
        ReflectionHelpers.setStaticField(NotificationManager.class, "sService", service);
    }

    // The user's full-screen setting (Android 14+), which the notification service answers.
    private void allowFullScreen(boolean allowed) {
        // Only canUseFullScreenIntent is answered from allowed; every other method runs on the
        // saved service with the same arguments.
        ReflectionHelpers.setStaticField(NotificationManager.class, "sService", Proxy.newProxyInstance(
                INotificationManager.class.getClassLoader(), new Class<?>[] {INotificationManager.class},
                (proxy, method, args) -> method.getName().equals("canUseFullScreenIntent")
                        ? allowed : method.invoke(service, args)));
    }

    // Alice calls; Telecom makes no connection, so after 3 s the app's own notification shows.
    private Notification ring() {
        calls("reportIncoming", "call_id", "c1", "name", "Alice");
        idle(3000);
        return shadowOf(nm).getNotification(3711);
    }

    // An outgoing call to Bob whose foreground service runs, as the system would start it.
    private Notification connect() {
        calls("reportOutgoing", "call_id", "c2", "name", "Bob");
        // Runs the intent that the call code asked to start through create and startCommand, so
        // the foreground service exists before the call connects.
        Robolectric.buildService(CallConnectionService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        calls("reportConnected", "call_id", "c2");
        return shadowOf(nm).getNotification(3712);
    }

    // The system sends a tapped button's or a dismissal's intent to its receiver.
    private void tap(PendingIntent intent) throws Exception {
        intent.send();
        // idle(0) lets the work the receiver posted run before the test checks anything.
        idle(0);
    }

    private static Intent saved(PendingIntent intent) {
        return shadowOf(intent).getSavedIntent();
    }

    // The button whose intent carries com.renrinia.ahvchat.call.<name>.
    private static Notification.Action button(Notification n, String name) {
        for (Notification.Action action : n.actions) {
            if (saved(action.actionIntent).getAction().equals("com.renrinia.ahvchat.call." + name)) {
                return action;
            }
        }
        throw new AssertionError("no " + name + " button");
    }

    private Notification missed(int caller) {
        // Each chat has its own missed-call notification, tagged with the chat's number; the
        // result is null when none is shown.
        return shadowOf(nm).getNotification("missed:" + caller, 3713);
    }

    private void missedPush(String callId) throws Exception {
        // Sends a "missed" push for chat 7; a repeated callId does not count as a new missed call,
        // as missedCallShowsItsCountOncePerCall checks.
        PushNotifier.handlePushPayload(app, new JSONObject().put("iat", 1L).put("t", "missed")
                .put("call_id", callId).put("chat", 7).put("title", "Missed call").put("body", "Alice")
                .put("sound", false), false, System.currentTimeMillis());
        idle(100);
    }

    @Test
    public void incomingNotificationHasAnswerDeclineAndFullScreenIntent() throws Exception {
        Notification n = ring();
        assertEquals("Alice", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("calls_incoming", n.getChannelId());
        assertNotNull(n.fullScreenIntent);
        assertTrue((n.flags & Notification.FLAG_INSISTENT) != 0);
        // Answer opens MainActivity directly, while decline goes to CallActionReceiver.
        Intent answer = saved(button(n, "ANSWER").actionIntent);
        assertEquals("c1", answer.getStringExtra("call_id"));
        assertEquals(MainActivity.class.getName(), answer.getComponent().getClassName());
        Intent decline = saved(button(n, "DECLINE").actionIntent);
        assertEquals(CallActionReceiver.class.getName(), decline.getComponent().getClassName());
        // debugState confirms that both the full-screen intent and the call style were used.
        Map state = (Map) calls("debugState");
        assertEquals(true, state.get("incomingFullScreen"));
        assertEquals(true, state.get("incomingCallStyle"));
        // The channel rings with the raw resource whose id the sound URI names.
        assertEquals(2131623937, R.raw.ringtone);
        assertEquals(Uri.parse("android.resource://com.renrinia.ahvchat/2131623937"),
                nm.getNotificationChannel("calls_incoming").getSound());
    }

    @Test
    public void answerOpensMainActivityWhichAnswersTheCall() {
        Intent answer = saved(button(ring(), "ANSWER").actionIntent);
        // Starting MainActivity with the answer intent, as the system does on a tap, answers the
        // call: Dart hears answer, the call is marked answered and the ringing notification is
        // gone.
        Robolectric.buildActivity(MainActivity.class, answer).setup();
        idle(0);
        assertTrue(dart.toString(), dart.contains("answer c1"));
        assertTrue(CallManager.activeCall.answered);
        assertNull(shadowOf(nm).getNotification(3711));
    }

    @Test
    public void declineEndsTheRingingCall() throws Exception {
        // Decline goes through the receiver: the call is cleared, the ringing notification is
        // removed and Dart gets end.
        tap(button(ring(), "DECLINE").actionIntent);
        assertNull(CallManager.activeCall);
        assertNull(shadowOf(nm).getNotification(3711));
        assertTrue(dart.toString(), dart.contains("end c1"));
    }

    @Test
    public void ongoingNotificationShowsNameAndMuteState() {
        Notification n = connect();
        assertEquals("Bob", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.call_mute), button(n, "MUTE").title.toString());
        // After setMuted the notification is posted again, now with the button titled unmute.
        calls("setMuted", "call_id", "c2", "muted", true);
        n = shadowOf(nm).getNotification(3712);
        assertEquals(app.getString(R.string.call_unmute), button(n, "MUTE").title.toString());
        assertNull(nm.getNotificationChannel("calls_ongoing").getSound());
    }

    @Test
    public void muteButtonTogglesTheCallAndTellsDart() throws Exception {
        // Tapping mute flips the call's muted flag, tells Dart and reposts the notification with
        // the unmute title.
        tap(button(connect(), "MUTE").actionIntent);
        assertTrue(CallManager.activeCall.muted);
        assertTrue(dart.toString(), dart.contains("mute c2"));
        assertEquals(app.getString(R.string.call_unmute),
                button(shadowOf(nm).getNotification(3712), "MUTE").title.toString());
    }

    @Test
    public void endButtonEndsTheCall() throws Exception {
        // End from the notification clears the call and its notification and tells Dart.
        tap(button(connect(), "END").actionIntent);
        assertNull(CallManager.activeCall);
        assertNull(shadowOf(nm).getNotification(3712));
        assertTrue(dart.toString(), dart.contains("end c2"));
    }

    @Test
    public void missedCallShowsItsCountOncePerCall() throws Exception {
        // The second push with call-1 is not counted again, so number stays 1; call-2 raises it to
        // 2, which shows in the extras and the sub text.
        missedPush("call-1");
        missedPush("call-1");
        assertEquals(1, missed(7).number);
        missedPush("call-2");
        Notification n = missed(7);
        assertEquals(2, n.extras.getInt("missed_count"));
        assertEquals("2 missed calls", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals("com.renrinia.ahvchat.call.MISSED", saved(n.contentIntent).getAction());
    }

    @Test
    public void dismissingTheShownMissedCallRestartsItsCount() throws Exception {
        // Two posts before the system confirms either: only the map knows the count is 2.
        CallNotifications.showMissedCall(app, 7, "Missed call", "Alice", false);
        // Keeps the delete intent of the first post so it can be sent after the second post
        // replaces it.
        PendingIntent older = missed(7).deleteIntent;
        idle(1);
        CallNotifications.showMissedCall(app, 7, "Missed call", "Alice", false);
        PendingIntent shown = missed(7).deleteIntent;
        // The shown notification is removed, and the test then sends the delete intents itself,
        // the older one first.
        nm.cancel("missed:7", 3713);
        // The older post's dismissal leaves the newer post's count alone.
        tap(older);
        // The count of 2 comes from missedCallStates, which the older dismissal did not reset.
        assertEquals(2, ((MissedCallState) CallNotifications.missedCallStates.get("missed:7")).count);
        tap(shown);
        CallNotifications.showMissedCall(app, 7, "Missed call", "Alice", false);
        // Dismissing the shown post resets the count, so the next missed call counts as 1 again.
        assertEquals(1, missed(7).number);
    }

    @Test
    public void withoutFullScreenPermissionIncomingHasPlainActions() {
        allowFullScreen(false);
        Notification n = ring();
        // Without the permission there is no full-screen intent, and decline and answer fall back
        // to plain action titles; debugState reports neither full screen nor call style.
        assertNull(n.fullScreenIntent);
        assertEquals(app.getString(R.string.call_decline), button(n, "DECLINE").title.toString());
        assertEquals(app.getString(R.string.call_answer), button(n, "ANSWER").title.toString());
        Map state = (Map) calls("debugState");
        assertEquals(false, state.get("incomingFullScreen"));
        assertEquals(false, state.get("incomingCallStyle"));
    }

    @Test
    public void countSurvivesLostStateAndClearRemovesAll() throws Exception {
        CallNotifications.showMissedCall(app, 7, "Missed call", "Alice", false);
        CallNotifications.showMissedCall(app, 8, "Missed call", "Carol", false);
        idle(100);
        // Confirmed posts leave the map; the next count is read from the shown notification.
        assertTrue(CallNotifications.missedCallStates.isEmpty());
        CallNotifications.showMissedCall(app, 7, "Missed call", "Alice", false);
        // This count of 2 is read back from chat 7's shown notification, which held 1.
        assertEquals(2, missed(7).number);
        CallNotifications.missedCallStates.clear();
        // clearMissed removes the missed-call notifications of both chats, 7 and 8.
        calls("clearMissed");
        assertNull(missed(7));
        assertNull(missed(8));
    }
}
