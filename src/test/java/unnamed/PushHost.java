package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.renrinia.ahvchat.MainActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the push and call tests share: the statics, the device's Play services, the push and calls channels and the service. */
final class PushHost {
    static void resetStatics() {
        PushManager.registrationTask = null;
        PushManager.registrationListener = null;
        PushManager.status = "off";
        PushManager.pendingCount = 0;
        CallManager.appContext = null;
        CallManager.activeCall = null;
        CallManager.pendingCall = null;
        CallManager.activeConnection = null;
        CallManager.service = null;
        CallManager.serviceStarting = false;
        CallManager.accountRegistered = false;
        CallNotifications.missedCallStates.clear();
        CallNotifications.pendingActions.clear();
        CallManager.sentEvents.clear();
        CallManager.pushSignals.clear();
    }

    static void installPlayServices(Application app, long version) {
        PackageInfo info = new PackageInfo();
        info.packageName = PlayServices.PACKAGE;
        info.setLongVersionCode(version);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PlayServices.PACKAGE;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the main thread until done holds, while background work goes on (at most 5 s). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static ChannelAnswer call(String method) {
        ChannelAnswer answer = new ChannelAnswer();
        ChannelHub.call(MainActivity.PUSH, method, null, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /** Dart calls the calls channel with keys and values; the call succeeds and what it posted runs. */
    static Object calls(String method, Object... keysAndValues) {
        Map<Object, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) args.put(keysAndValues[i], keysAndValues[i + 1]);
        ChannelAnswer answer = new ChannelAnswer();
        ChannelHub.call(MainActivity.CALLS, method, args, answer);
        assertEquals("ok", answer.only());
        idle(0);
        return answer.value;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The remote service sends data; the system then runs the service it started. */
    static void deliver(Application app, Map data) {
        PushService.deliver(app, data);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
