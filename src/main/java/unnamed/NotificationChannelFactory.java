package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.renrinia.ahvchat.R;

/** API 26 notification channels and the builders that post on them. */
public final class NotificationChannelFactory {
    // The name is also the id. Low importance: the voice chat notice and the generic push notice
    // show without sound.
    public static NotificationChannel createChannel(String name) {
        return new NotificationChannel(name, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /** A builder on the general push channel. */
    public static Notification.Builder builder(Context context) {
        return new Notification.Builder(context, context.getString(R.string.push_channel_general));
    }
}
