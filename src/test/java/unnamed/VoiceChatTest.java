/*
 * Drives the foreground voice-chat service through the start, update and stop channel calls. It
 * checks the notification the service shows and the static fields that hold requests made before
 * the service exists. Robolectric only records a service start, so runStartedService builds the
 * service from the recorded intent and runs its create and start command. The statics are reset
 * before each test so that an instance or a held request cannot carry over.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.renrinia.ahvchat.MainActivity;
import com.renrinia.ahvchat.VoiceChatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {
    private final List<String> dart = new ArrayList<>();
    private MainActivity activity;
    private Application app;

    @Before
    public void setUp() {
        // Cleared so that a service or held request left by an earlier test cannot leak into this
        // one.
        VoiceChatService.runningInstance = null;
        VoiceChatService.starting = false;
        VoiceChatService.stopWhenDone = false;
        VoiceChatService.pendingExtras = null;
        // Only the channel and method are recorded.
        ChannelHub.dart = (channel, method, args) -> dart.add(channel + " " + method);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
    }

    private String call(String method, Object args) throws Exception {
        ChannelAnswer answer = new ChannelAnswer();
        // Kind 0 serves the voice-chat calls; the answer is read without idling the looper.
        new VoiceChatMethodHandler(0, activity).onMethodCall(new MethodCall(method, args), answer);
        return answer.only();
    }

    // Hands the started service its command, as the system would.
    private ServiceController<VoiceChatService> runStartedService() {
        // Takes the next recorded start intent off the queue.
        Intent intent = shadowOf(app).getNextStartedService();
        // Start command with flags 0 and start id 1.
        return Robolectric.buildService(VoiceChatService.class, intent).create().startCommand(0, 1);
    }

    private static String title(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void startUpdateMuteStop() throws Exception {
        assertEquals("ok", call("start", Map.of("title", "Room", "text", "2 here", "mute", "Mute", "end", "End")));
        ServiceController<VoiceChatService> controller = runStartedService();
        VoiceChatService service = controller.get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Room", title(shown));
        assertEquals("Voice call", shown.getChannelId());
        // The notification uses the "Voice call" channel, and its first action carries the mute
        // label.
        assertEquals("Mute", shown.actions[0].title.toString());

        assertEquals("ok", call("update", Map.of("title", "Room 2")));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // An update to the running service re-posts the notification under id 3701 with the new
        // title.
        assertEquals("Room 2", title(shadowOf(nm).getNotification(3701)));

        // The user taps mute: the button's intent comes back to the running service.
        controller.withIntent(shadowOf(shown.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
        // The mute action reaches Dart as a mute call on the voice-chat channel.
        assertEquals(List.of(MainActivity.VOICE_CHAT + " mute"), dart);

        assertEquals("ok", call("stop", null));
        // Stop asks the system to stop the service, and destroying it then clears the running
        // instance.
        assertEquals(VoiceChatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        assertNull(VoiceChatService.runningInstance);
    }

    @Test
    public void updateWhileStartingIsParkedOnACopyOfTheStartIntent() throws Exception {
        call("start", Map.of("title", "First", "text", "t"));
        // This update arrives before the service has started, so it is held rather than posted.
        call("update", Map.of("title", "Second"));
        // Peek leaves the intent queued for runStartedService.
        Intent delivered = shadowOf(app).peekNextStartedService();
        VoiceChatService service = runStartedService().get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Second", title(shown));
        assertEquals("First", delivered.getStringExtra("title"));
        // The service shows the held title while the intent already sent still says First, so a
        // copy was changed; the held extras are cleared afterwards.
        assertNull(VoiceChatService.pendingExtras);
    }

    @Test
    public void stopWhileStartingStopsOnceForeground() throws Exception {
        call("start", null);
        call("stop", null);
        assertNull(shadowOf(app).getNextStoppedService());
        // A stop during start does not stop the service yet; it sets stopWhenDone instead.
        assertTrue(VoiceChatService.stopWhenDone);
        VoiceChatService service = runStartedService().get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        // With no arguments, both the title and the button label are empty strings.
        assertEquals("", title(shown));
        assertEquals("", shown.actions[0].title.toString());
        // Once it is in the foreground, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
