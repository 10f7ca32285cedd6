/*
 * Opens the preferences file named for Firebase messaging, private to this app.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Messaging's own preferences. */
public final class ProxyPrefs {
    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }
}
