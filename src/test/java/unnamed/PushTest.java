/*
 * Exercises the push layer through the channel calls a Dart caller would make, with a live main
 * activity under Robolectric. Each test clears static state, records every outgoing Dart message
 * as a method and argument pair, and reads the push preferences file directly to see what was
 * stored. The answer() helper requires one "ok" answer before it returns the value. Calls that
 * answer later, such as unregister and the first permission request, are made with PushHost.call
 * and then waited on or resolved by a later event.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import com.renrinia.ahvchat.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Outgoing Dart messages in send order, where index 0 is the method name and index 1 its
     * arguments. Several tests check that this stays empty to prove nothing was sent.
     */
    private final List<Object[]> dart = new ArrayList<>();
    private Application app;
    private SharedPreferences prefs;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Cleared first so that counters and flags left by an earlier test cannot change this
        // one's results.
        PushHost.resetStatics();
        // Records messages instead of sending them; the channel name is dropped.
        ChannelHub.dart = (channel, method, args) -> dart.add(new Object[]{method, args});
        app = RuntimeEnvironment.getApplication();
        // This is the file the push code writes, read here to check the token, flags and counters.
        prefs = app.getSharedPreferences("ahvchat_push", 0);
        // setup() takes the activity through create, start and resume, so the handlers and
        // onRequestPermissionsResult have a live activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private Object answer(String method) {
        ChannelAnswer answer = PushHost.call(method);
        // A call that has not answered yet, or answered with an error, fails here, so this helper
        // only suits calls that answer at once.
        assertEquals("ok", answer.only());
        return answer.value;
    }

    @Test
    public void registerWithoutPlayServicesIsNoPlay() {
        // Without Play services, register answers null at once, records no_play and sends nothing
        // to Dart.
        assertNull(answer("register"));
        assertEquals("no_play", answer("fcmState"));
        assertTrue(dart.isEmpty());
    }

    @Test
    public void registerSendsTokenAndKeyAndUnregisterClearsThemAfterItsTask() throws Exception {
        // Installs Play services at exactly the lowest accepted version.
        PushHost.installPlayServices(app, PlayServices.MIN_VERSION);
        answer("register");
        // Registration finishes on another thread, so the test waits for the token message before
        // checking state.
        PushHost.await(() -> !dart.isEmpty());
        assertEquals("ok", answer("fcmState"));
        assertEquals("token", dart.get(0)[0]);
        Map sent = (Map) dart.get(0)[1];
        assertEquals(prefs.getString("token", null), sent.get("token"));
        assertEquals(32, ((byte[]) sent.get("key")).length);
        // Dart has taken the token.
        assertFalse(prefs.getBoolean("token_changed", true));

        // Unregister answers only after its background task ends, so its answer is polled here.
        ChannelAnswer unregister = PushHost.call("unregister");
        PushHost.await(() -> !unregister.answers.isEmpty());
        assertEquals("ok", unregister.only());
        // Afterwards the flag, token and key are gone, and the state reads off rather than no_play
        // because Play services are still installed.
        assertFalse(prefs.getBoolean("registered", true));
        assertNull(prefs.getString("token", null));
        assertNull(PushStorage.INSTANCE.key(app));
        assertEquals("off", answer("fcmState"));
    }

    @Test
    public void requestPermissionAnswersOnceTheResultComes() {
        // The first request stays unanswered until the activity receives a permission result.
        ChannelAnswer first = PushHost.call("requestPermission");
        assertTrue(first.answers.isEmpty());
        // Only one request may wait; another is refused at once.
        assertEquals(Boolean.FALSE, answer("requestPermission"));
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Delivering the result with this request code resolves the waiting call; 0 is
        // PackageManager.PERMISSION_GRANTED.
        controller.get().onRequestPermissionsResult(3704, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{0});
        assertEquals("ok", first.only());
        assertEquals(Boolean.TRUE, first.value);
        // Once the permission is granted, a new request answers TRUE at once.
        assertEquals(Boolean.TRUE, answer("requestPermission"));
    }

    @Test
    public void takeLaunchChatAnswersATappedMissedCallOnce() throws Exception {
        // Posts a missed call for id 7; the notification is then found under tag "missed:7".
        CallNotifications.showMissedCall(app, 7, "Bob", "Missed call", false);
        Notification missed = shadowOf(app.getSystemService(NotificationManager.class)).getNotification("missed:7", 3713);
        missed.contentIntent.send();
        // Handing the started intent back through newIntent delivers the tap to the running
        // activity, which sends "open" to Dart.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals("open", dart.get(0)[0]);
        Map target = (Map) answer("takeLaunchChat");
        assertEquals("7", target.get("bot_id"));
        assertEquals("calls", target.get("tab"));
        // Taking clears the stored target, so a second take answers null.
        assertNull(answer("takeLaunchChat"));
    }

    @Test
    public void staleGenerationsAndLaunchCountsChangeNothing() {
        // Saved before unregister, which advances the generation by one.
        int generation = PushManager.generation;
        prefs.edit().putString("launch_chat", "5").commit();
        // A callback built with an older launch count leaves launch_chat alone; the callback built
        // with the current count clears it.
        new LaunchCallback(PushManager.launchCount - 1, controller.get()).success(Boolean.TRUE);
        assertEquals("5", prefs.getString("launch_chat", null));
        new LaunchCallback(PushManager.launchCount, controller.get()).success(Boolean.TRUE);
        assertNull(prefs.getString("launch_chat", null));

        PushManager.INSTANCE.unregister(app);
        // A refresh carrying the pre-unregister generation is ignored and sends nothing.
        new TokenRefreshRunnable(generation, app, "old").run();
        assertTrue(dart.isEmpty());
        assertEquals(generation + 1, PushManager.generation);
    }

    @Test
    public void decryptFailuresAreTakenAndClearedByWhatWasReported() {
        // Two failures in a row are both counted but post a single notice.
        PushNotifier.showGenericMessageThrottled(app);
        PushNotifier.showGenericMessageThrottled(app);
        // One generic notice for both.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals(2, answer("takeDecryptFail"));
        PushNotifier.showGenericMessageThrottled(app);
        // Clearing removes only the 2 already reported, so the failure after the take remains and
        // the next take sees 1.
        assertNull(answer("clearDecryptFail"));
        assertEquals(1, answer("takeDecryptFail"));
        prefs.edit().putInt("decrypt_fail", 5000).commit();
        // A stored count of 5000 is reported capped at 1000.
        assertEquals(1000, answer("takeDecryptFail"));
    }
}
