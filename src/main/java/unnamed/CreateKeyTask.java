package unnamed;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.net.HttpURLConnection;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Two tasks picked by kind. Kind 18 creates a device key: an EC P-256 signing key under the alias
 * in AndroidKeyStore that needs a strong biometric for each use, and answers its public key
 * (X.509 bytes) on the main thread. Kind 17 is the 3 s push-signal timeout that
 * CallManager.sendPushSignal posts on the main handler.
 */
public final class CreateKeyTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    // Kind 18: ActivityState, alias, ChannelResult. Kind 17: the done flag, the connection holder
    // and the callback that PushSignalSender shares.
    public CreateKeyTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        if (kind == 17) {
            // Only the first to flip the flag answers; the worker's own result is then dropped,
            // and its next timeout check ends it.
            if (((AtomicBoolean) first).compareAndSet(false, true)) {
                HttpURLConnection connection = (HttpURLConnection) ((AtomicReference) second).get();
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        // the result still goes out
                    }
                }
                ((ResultDelivery) third).map(ResultValue.NETWORK_ERROR);
            }
            return;
        }
        ActivityState state = (ActivityState) first;
        String alias = (String) second;
        ChannelResult result = (ChannelResult) third;
        try {
            // No validity time: every signature needs its own prompt, bound through a crypto
            // object. A new enrollment kills the key (sign answers invalidated).
            KeyGenParameterSpec.Builder spec = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setUserAuthenticationRequired(true)
                    .setInvalidatedByBiometricEnrollment(true);
            if (Build.VERSION.SDK_INT >= 30) {
                spec.setUserAuthenticationParameters(0, KeyProperties.AUTH_BIOMETRIC_STRONG);
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            generator.initialize(spec.build());
            byte[] publicKey = generator.generateKeyPair().getPublic().getEncoded();
            state.activity.runOnUiThread(() -> result.success(publicKey));
        } catch (Exception e) {
            state.activity.runOnUiThread(() -> result.error("failed", e.getClass().getSimpleName(), null));
        }
    }
}
