package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The general push channel, or null while PushNotifier has not made it. NotificationChannelFactory
 * uses the channel's name (push_channel_general) as its id.
 */
public final class NotificationChannelLookup {
    public static NotificationChannel find(NotificationManager nm) {
        return nm.getNotificationChannel("Messages");
    }
}
