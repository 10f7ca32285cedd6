package unnamed;

import io.flutter.view.TextureRegistry;

/** Kind 25: when Flutter takes the producer's surface away, the camera's request is invalidated. */
public final class TaggedProducerCallback implements TextureRegistry.SurfaceProducer.Callback {
    public final int kind;
    public final SurfaceRequestData request;

    public TaggedProducerCallback(int kind, SurfaceRequestData request) {
        this.kind = kind;
        this.request = request;
    }

    @Override
    public final void onSurfaceCleanup() {
        request.invalidate();
    }
}
