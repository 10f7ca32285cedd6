package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * The 32-byte AES key that the server seals push payloads with (see PushPayloadDecryptor). It is
 * made when the first token goes to Dart, which hands both to the server, and dropped on
 * unregister.
 */
public final class PushStorage {
    public static final PushStorage INSTANCE = new PushStorage();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ahvchat_push_key", Context.MODE_PRIVATE);
    }

    /** The stored key, or null when there is none. */
    public final synchronized byte[] key(Context context) {
        String stored = prefs(context).getString("key", null);
        return stored == null ? null : Base64.decode(stored, Base64.NO_WRAP);
    }

    /** The stored key, made and stored first when there is none. */
    public final synchronized byte[] keyForToken(Context context) {
        byte[] key = key(context);
        if (key == null) {
            key = new byte[32];
            new SecureRandom().nextBytes(key);
            prefs(context).edit().putString("key", Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        }
        return key;
    }

    public final synchronized void clear(Context context) {
        prefs(context).edit().clear().commit();
    }
}
