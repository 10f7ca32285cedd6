package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.VibrationEffect;

// Calls that exist only from API 26; callers check the version first.
public final class ApiCompat {
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    // The incoming-call channel, or null while CallNotifications.ensureChannels has not made it.
    public static NotificationChannel findIncomingChannel(NotificationManager nm) {
        return nm.getNotificationChannel("calls_incoming");
    }

    // Repeats the whole pattern until cancelled.
    public static VibrationEffect createRepeatingVibration(long[] pattern) {
        return VibrationEffect.createWaveform(pattern, 0);
    }
}
