package unnamed;

import android.view.Surface;

import java.util.function.Consumer;

/** Kind 1: once the camera is done with the surface, it is released. */
public final class TaggedSurfaceConsumer implements Consumer {
    public final int kind;
    public final Surface surface;

    public TaggedSurfaceConsumer(int kind, Surface surface) {
        this.kind = kind;
        this.surface = surface;
    }

    @Override
    public final void accept(Object result) {
        surface.release();
    }
}
