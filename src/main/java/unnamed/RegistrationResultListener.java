package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Takes the token that register fetched. A token equal to the cached one that register already
 * posted is not posted again; a failed fetch turns the state off. An unregister since register
 * makes the result stale.
 */
public final class RegistrationResultListener implements CompleteListener {
    public final int generation;
    public final Context context;
    public final String cachedToken;

    public RegistrationResultListener(int generation, Context context, String cachedToken) {
        this.generation = generation;
        this.context = context;
        this.cachedToken = cachedToken;
    }

    @Override
    public final void onComplete(PendingTask task) {
        if (generation != PushManager.generation) {
            return;
        }
        if (!task.isSuccessful()) {
            Log.w("AHVChat", "push: token fetch failed: " + task.getException());
            PushManager.status = "off";
            return;
        }
        String token = (String) ((PendingTaskImpl) task).getResult();
        if (token != null && !token.equals(cachedToken)) {
            PushManager.INSTANCE.onTokenReceived(context, token);
        }
    }
}
