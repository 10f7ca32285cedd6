package unnamed;

import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;

/**
 * API 30 biometric calls. Keys are bound to strong biometrics, so status asks for those and the
 * prompt allows only those.
 */
public final class BiometricsApi30 {
    public static int canAuthenticate(BiometricManager manager) {
        return manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }

    public static void applyBuilderOptions(BiometricPrompt.Builder builder) {
        builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }
}
