package unnamed;

/** Asked for a surface each time the camera preview needs one. */
public interface SurfaceProviderCallback {
    void onSurfaceRequested(SurfaceRequestData request);
}
