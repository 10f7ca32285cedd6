package unnamed;

import android.util.Base64;

import com.google.firebase.messaging.FirebaseMessaging;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * Registers the app's installation with the messaging service. The id and secret are made once
 * and kept in persistence; each registration gets a new token, valid for a week, which is stored
 * once the listener has taken it.
 */
public final class InstallationsClient implements InstallationsApi {
    public static final long TOKEN_LIFETIME_MS = 7L * 24 * 3600 * 1000;
    public final TokenStore persistence;

    public InstallationsClient(TokenStore persistence) {
        this.persistence = persistence;
    }

    private static String randomId(int bytes) {
        byte[] value = new byte[bytes];
        new SecureRandom().nextBytes(value);
        return Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    @Override
    public final void register(Listener listener) {
        try {
            JSONObject entry = persistence.read();
            if (!entry.has("fid")) {
                entry.put("fid", randomId(16)).put("secret", randomId(24));
            }
            long now = System.currentTimeMillis();
            // The service refuses an id that another installation registered (FID_ALREADY_USED).
            String token = FirebaseMessaging.registerInstallation(entry.getString("fid"), entry.getString("secret"));
            RegistrationEvent event = new RegistrationEvent(RegistrationState.REGISTERED, token, now, now + TOKEN_LIFETIME_MS);
            if (listener.onEvent(event)) {
                persistence.write(entry.put("token", token).put("issuedAt", now).put("expiresAt", event.expiresAt));
            }
        } catch (Exception e) {
            listener.onFailure(e);
        }
    }
}
