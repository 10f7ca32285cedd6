package unnamed;

import android.content.Context;

/** Runs a registration that waited for an unregister task, unless another unregister came since. */
public final class RegistrationCallback implements CompleteListener {
    public final Context context;
    public final int generation;

    public RegistrationCallback(Context context, int generation) {
        this.context = context;
        this.generation = generation;
    }

    @Override
    public final void onComplete(PendingTask task) {
        if (generation == PushManager.generation) {
            PushManager.INSTANCE.register(context);
        }
    }
}
