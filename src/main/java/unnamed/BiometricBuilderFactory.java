package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;

import java.security.Signature;

/** The biometric prompt's builder, and the crypto object that binds a prompt to a signature. */
public final class BiometricBuilderFactory {
    public static BiometricPrompt.Builder newBuilder(Context context) {
        return new BiometricPrompt.Builder(context);
    }

    public static BiometricPrompt.CryptoObject cryptoObject(Signature signature) {
        return new BiometricPrompt.CryptoObject(signature);
    }
}
