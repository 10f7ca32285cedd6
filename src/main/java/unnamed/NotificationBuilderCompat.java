package unnamed;

import android.app.Notification;

/** API 31: the foreground notification shows at once instead of after the system's delay. */
public final class NotificationBuilderCompat {
    public static void applyForegroundServiceBehavior(Notification.Builder builder) {
        builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
    }
}
