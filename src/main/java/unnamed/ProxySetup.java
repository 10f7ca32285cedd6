package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * From API 29, lets Play services post the app's notifications (its notification delegate) when
 * the manifest meta-data firebase_messaging_notification_delegation_enabled is true, and takes
 * that back when it is not.
 */
public final class ProxySetup {
    public static void prepare(Context context) {
        if (Build.VERSION.SDK_INT < 29) {
            return;
        }
        boolean allowed = false;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            allowed = meta != null && meta.getBoolean("firebase_messaging_notification_delegation_enabled", false);
        } catch (PackageManager.NameNotFoundException e) {
            // not allowed
        }
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (allowed) {
            nm.setNotificationDelegate(PlayServices.PACKAGE);
        } else if (PlayServices.PACKAGE.equals(nm.getNotificationDelegate())) {
            nm.setNotificationDelegate(null);
        }
    }
}
