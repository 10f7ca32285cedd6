package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/** What the camera runtime owns and shuts down: its thread, rotation watch and cameras. */
public final class CameraRuntime {
    public final CameraScheduler scheduler = new CameraScheduler();
    public final LazyValue rotationTracker;
    public final CameraRegistry registry = new CameraRegistry();
    public final Executor executor;

    public CameraRuntime(Context context, Executor executor) {
        this.executor = executor;
        this.rotationTracker = new LazyValue(() -> new RotationMonitor(context));
    }
}
