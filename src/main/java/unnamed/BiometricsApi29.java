package unnamed;

import android.hardware.biometrics.BiometricPrompt;

/** API 29 prompt option: a face match signs at once, with no extra confirm tap. */
public final class BiometricsApi29 {
    public static void applyBuilderOptions(BiometricPrompt.Builder builder) {
        builder.setConfirmationRequired(false);
    }
}
