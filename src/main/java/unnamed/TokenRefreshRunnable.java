package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sends a token to Dart with the payload key (PushStorage), unless an unregister came since it
 * was posted. Once Dart has answered, token_changed is cleared while the stored token is still
 * this one; without an answer the token is posted again on the next register.
 */
public final class TokenRefreshRunnable implements Runnable, ChannelResult {
    public final int generation;
    public final Context context;
    public final String token;

    public TokenRefreshRunnable(int generation, Context context, String token) {
        this.generation = generation;
        this.context = context;
        this.token = token;
    }

    @Override
    public final void run() {
        MethodChannel channel = PushManager.pushChannel;
        if (generation != PushManager.generation || channel == null) {
            return;
        }
        channel.invokeMethod("token", MapBuilder.of(
                new KeyValue("token", token),
                new KeyValue("key", PushStorage.INSTANCE.keyForToken(context))), this);
    }

    @Override
    public final void success(Object result) {
        synchronized (PushManager.INSTANCE) {
            SharedPreferences prefs = context.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE);
            if (generation == PushManager.generation && token.equals(prefs.getString("token", null))) {
                prefs.edit().putBoolean("token_changed", false).commit();
            }
        }
    }

    @Override
    public final void error(String code, String message, Object details) {
        // the token stays marked as changed
    }

    @Override
    public final void notImplemented() {
        // the token stays marked as changed
    }
}
