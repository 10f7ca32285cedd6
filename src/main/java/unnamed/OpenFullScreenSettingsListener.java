/*
 * When the dialog's button is pressed, opens the system page where this app's full-screen
 * notifications can be allowed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

// The full-screen guide's open button: the system page that allows full-screen notifications.
public final class OpenFullScreenSettingsListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public OpenFullScreenSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The package: URI points the page at this app's own entry; which button was pressed is
        // not checked.
        PushManager.startActivitySafely(activity, new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
            Uri.parse("package:" + activity.getPackageName())));
    }
}
