package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's messaging service (named in the manifest). A message's data is a sealed payload (v,
 * kid, d) that is opened with the key PushStorage holds and handled by PushNotifier. A payload
 * that does not open, or whose JSON is unusable, counts a decrypt failure and shows the generic
 * notice. New tokens go to PushManager.
 */
public final class PushService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(RemoteMessage message) {
        receive(getApplicationContext(), new HashMap(message.getData()),
                message.getPriority() != message.getOriginalPriority(), SystemClock.elapsedRealtime(), 0);
    }

    @Override
    public final void onNewToken(String token) {
        PushManager.INSTANCE.onTokenReceived(this, token);
    }

    /** While there is no key yet, the payload is tried again after each of RETRY_DELAYS_MS. */
    static void receive(Context context, HashMap data, boolean priorityLowered, long receivedAt, int attempt) {
        try {
            DecryptOutcome outcome = PushPayloadDecryptor.decryptPayload(PushStorage.INSTANCE.key(context), data);
            if (outcome instanceof DecryptedMessage) {
                PushNotifier.handlePushPayload(context, new JSONObject(((DecryptedMessage) outcome).text), priorityLowered, receivedAt);
                return;
            }
            if (outcome == DecryptStatus.EMPTY_INPUT && attempt < PushPayloadDecryptor.RETRY_DELAYS_MS.length) {
                MainHandler.handler.postDelayed(() -> receive(context, data, priorityLowered, receivedAt, attempt + 1),
                        PushPayloadDecryptor.RETRY_DELAYS_MS[attempt]);
                return;
            }
        } catch (JSONException | NoSuchAlgorithmException e) {
            Log.w("AHVChat", "push: unusable payload: " + e);
        }
        PushNotifier.showGenericMessageThrottled(context);
    }
}
