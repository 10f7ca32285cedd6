/*
 * Drives the device-key method channel calls through the activity's handler and checks the answer
 * each one gives. The checks cover status, key creation, signing gated by a biometric prompt, and
 * deletion. Each call waits for the activity's executor and then the main looper, so answers that
 * arrive asynchronously are in place before they are read. Prompt outcomes come from the
 * Robolectric biometric shadow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import com.renrinia.ahvchat.MainActivity;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceKeysTest {
    private static final byte[] DATA = {1, 2, 3, 4};
    private MainActivity activity;

    @Before
    public void setUp() {
        // The key store is installed before the activity is built, so it is in place for every
        // call in the test.
        AndroidKeyStoreStandIn.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs one call. It then waits for an empty task on the activity state's executor and idles
     * the main looper, so the work the call queued and any answer posted back have run before the
     * caller inspects the answer.
     */
    private ChannelAnswer call(String method, Map args) throws Exception {
        ChannelAnswer answer = new ChannelAnswer();
        new VoiceChatMethodHandler(3, activity).onMethodCall(new MethodCall(method, args), answer);
        ((ActivityState) activity.activityState.getValue()).executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        idle();
        return answer;
    }

    private ChannelAnswer sign(String alias) throws Exception {
        return call("sign", Map.of("alias", alias, "data", DATA, "reason", "Sign in"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusCreateSignVerifyDelete() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(activity.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // With the biometric manager set to allow authentication, status reports
        // "fingerprintOrFace".
        assertEquals("fingerprintOrFace", call("status", Map.of()).value);

        ChannelAnswer created = call("create", Map.of("alias", "k1"));
        assertEquals("ok", created.only());
        // Create answers with an X.509-encoded EC public key, which the test later uses to check
        // the signature.
        PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec((byte[]) created.value));

        ChannelAnswer signed = sign("k1");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        // The sign answer arrives only after the prompt succeeds, and it is a SHA256withECDSA
        // signature over DATA that the created key's public half verifies.
        assertEquals("ok", signed.only());
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(publicKey);
        verifier.update(DATA);
        assertTrue(verifier.verify((byte[]) signed.value));

        ChannelAnswer cancelled = sign("k1");
        ShadowBiometricPrompt.cancelCurrentSession();
        idle();
        assertEquals("cancelled", cancelled.only());

        assertEquals("notFound", sign("nope").only());
        assertEquals("ok", call("delete", Map.of("alias", "k1")).only());
        assertEquals("notFound", sign("k1").only());
        // Create without an alias fails instead of making a key.
        assertEquals("failed", call("create", Map.of()).only());
    }

    @Test
    public void onePromptAtATimeAnsweredOnceWithMappedCodes() throws Exception {
        call("create", Map.of("alias", "k2"));
        ChannelAnswer first = sign("k2");
        // While the first sign's prompt is open, a second sign is refused with "busy" at once.
        assertEquals("busy", sign("k2").only());

        // The negative button answers; the error the prompt sends after it is dropped.
        Object button = ReflectionHelpers.getField(ShadowBiometricPrompt.getCurrentPrompt(), "mNegativeButtonInfo");
        ((DialogInterface.OnClickListener) ReflectionHelpers.getField(button, "listener")).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        // The prompt then reports an error; the first call must still hold only the "cancelled"
        // answer from the button, so the later error is not passed on.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts");
        idle();
        assertEquals("cancelled", first.only());

        // Each prompt error code is paired with the answer expected for it, for example 7 maps to
        // "lockout".
        int[] codes = {1, 7, 10, 11};
        String[] mapped = {"busy", "lockout", "cancelled", "failed"};
        for (int i = 0; i < codes.length; i++) {
            ChannelAnswer answer = sign("k2");
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(codes[i], "code " + codes[i]);
            idle();
            assertEquals(mapped[i], answer.only());
        }
    }
}
