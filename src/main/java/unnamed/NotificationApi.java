package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Notification calls that need API 26 or later; callers check the version first. The call
 * channels are calls_incoming (rings), calls_ongoing (quiet) and missed_calls.
 */
public final class NotificationApi {
    public static NotificationChannel newIncomingChannel(String name) {
        return new NotificationChannel("calls_incoming", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void applyChannelOptions(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    // Call notifications show their caller on the lock screen.
    public static void applyChannelBehavior(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static NotificationChannel getOngoingChannel(NotificationManager nm) {
        return nm.getNotificationChannel("calls_ongoing");
    }

    public static NotificationChannel newOngoingChannel(String name) {
        return new NotificationChannel("calls_ongoing", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    // The ongoing channel stays silent: mute toggles and replacing incoming posts make no sound.
    public static void applyOngoingOptions(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static void applyOngoingBehavior(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    // The incoming notification goes away by itself when the call stops ringing.
    public static void setTimeoutAfter(Notification.Builder builder, long timeoutMillis) {
        builder.setTimeoutAfter(timeoutMillis);
    }

    public static NotificationChannel getMissedChannel(NotificationManager nm) {
        return nm.getNotificationChannel("missed_calls");
    }

    public static NotificationChannel newMissedChannel(String name) {
        return new NotificationChannel("missed_calls", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    // Without a summary in the group, a child that alerts only with its summary stays quiet.
    public static void applyGroupBehavior(Notification.Builder builder) {
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
    }

    // The connect-failed notice goes on the ongoing-call channel, which ensureChannels creates.
    public static void applyChannel(Notification.Builder builder) {
        builder.setChannelId("calls_ongoing");
    }
}
