package unnamed;

import android.app.Activity;
import android.os.CancellationSignal;

import com.renrinia.ahvchat.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the device key calls share: the activity, the executor that creates keys off the UI
 * thread, and the signal of the biometric prompt that is open.
 */
public final class ActivityState {
    public final Activity activity;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Set while a sign prompt is open; a sign in the meantime answers busy. */
    public CancellationSignal activeSignal;

    public ActivityState(MainActivity activity) {
        this.activity = activity;
    }
}
