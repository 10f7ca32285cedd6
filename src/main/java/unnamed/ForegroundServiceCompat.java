package unnamed;

import android.app.Notification;
import android.app.Service;

/** API 29 foreground start with a service type, under the voice chat notification id. */
public final class ForegroundServiceCompat {
    public static void startForeground(Service service, Notification notification, int type) {
        service.startForeground(3701, notification, type);
    }
}
