/*
 * Calls two of the main activity's channel handlers through VoiceChatMethodHandler with kinds 1
 * and 2, under Robolectric. Each call idles the main looper and then returns the single answer.
 * Outgoing Dart messages are recorded as "channel method args" text, so the network tests compare
 * exact strings, including the printed form of the argument map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.renrinia.ahvchat.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsNetworkTest {
    private final List<String> dart = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() {
        // Channel, method and arguments are joined by spaces; a map prints as {key=value, ...}.
        ChannelHub.dart = (channel, method, args) -> dart.add(channel + " " + method + " " + args);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Kind 1 serves the settings calls and kind 2 the network calls in these tests.
     */
    private String call(int kind, String method) throws Exception {
        ChannelAnswer answer = new ChannelAnswer();
        new VoiceChatMethodHandler(kind, activity).onMethodCall(new MethodCall(method, null), answer);
        // Callbacks posted to the main looper, such as the first network report, run before the
        // answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        return answer.only();
    }

    @Test
    public void openAppSettingsOpensTheDetailsPage() throws Exception {
        assertEquals("ok", call(1, "openAppSettings"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The details page is opened for this app's own package through a package: URI.
        assertEquals("package:com.renrinia.ahvchat", opened.getDataString());
        // This handler has no openSettings call and answers "none".
        assertEquals("none", call(1, "openSettings"));
    }

    @Test
    public void watchSendsStateAndChangesOnceUntilUnwatch() throws Exception {
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        String channel = MainActivity.NETWORK + " changed ";
        assertEquals("ok", call(2, "watch"));
        // Watch sends the current state at once; the default Robolectric network is connected
        // mobile.
        assertEquals(List.of(channel + "{connected=true, type=mobile}"), dart);

        dart.clear();
        // An inactive default network is reported as disconnected with type none.
        connectivity.setDefaultNetworkActive(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(channel + "{connected=false, type=none}"), dart);

        // A second watch registers nothing more and sends nothing.
        dart.clear();
        assertEquals("ok", call(2, "watch"));
        // Still one registered callback after the second watch.
        assertEquals(1, connectivity.getNetworkCallbacks().size());
        assertEquals(List.of(), dart);

        assertEquals("ok", call(2, "unwatch"));
        assertEquals(0, connectivity.getNetworkCallbacks().size());
        connectivity.setDefaultNetworkActive(true);
        shadowOf(Looper.getMainLooper()).idle();
        // After unwatch the callback is gone, so reconnecting sends nothing.
        assertEquals(List.of(), dart);
    }
}
