package unnamed;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import java.security.Signature;

/**
 * Ends one sign call's prompt: on success it signs the data with the signature the prompt
 * unlocked and answers the signature bytes; an error answers through DeferredCallback's code
 * mapping. A call already answered gets nothing more. A single failed attempt leaves the prompt
 * open, so it is not handled here.
 */
public final class AuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final Signature signature;
    public final byte[] data;
    public final ChannelResult result;
    public final CancelFlag flag;
    public final ActivityState state;
    public final CancellationSignal signal;

    public AuthCallback(Signature signature, byte[] data, ChannelResult result, CancelFlag flag, ActivityState state, CancellationSignal signal) {
        this.signature = signature;
        this.data = data;
        this.result = result;
        this.flag = flag;
        this.state = state;
        this.signal = signal;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authResult) {
        if (!finish()) {
            return;
        }
        byte[] signed;
        try {
            signature.update(data);
            signed = signature.sign();
        } catch (Exception e) {
            result.error("failed", e.getClass().getSimpleName(), null);
            return;
        }
        result.success(signed);
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        if (finish()) {
            new DeferredCallback(result, state, errorCode, errString).call();
        }
    }

    // Marks the call answered and frees the prompt slot; false when it was answered before.
    private boolean finish() {
        if (flag.handled) {
            return false;
        }
        flag.handled = true;
        if (state.activeSignal == signal) {
            state.activeSignal = null;
        }
        return true;
    }
}
