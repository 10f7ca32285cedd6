package unnamed;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * The camera's request for a preview surface of a resolution. The provider hands one surface over,
 * with the listener to hear, on its executor, when the camera is done with it. An invalidated
 * request makes the camera ask again.
 */
public final class SurfaceRequestData {
    public final Size resolution;
    public Surface surface;
    public Executor resultExecutor;
    public Consumer resultListener;
    public volatile boolean invalidated;

    public SurfaceRequestData(Size resolution) {
        this.resolution = resolution;
    }

    public final void provideSurface(Surface surface, Executor executor, Consumer listener) {
        this.surface = surface;
        this.resultExecutor = executor;
        this.resultListener = listener;
    }

    public final void invalidate() {
        invalidated = true;
    }
}
