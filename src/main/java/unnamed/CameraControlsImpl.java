package unnamed;

/** Camera controls that keep the zoom ratio within the camera's range. */
public final class CameraControlsImpl implements CameraControls {
    public final float minZoom;
    public final float maxZoom;
    public float zoomRatio = 1f;

    public CameraControlsImpl(float minZoom, float maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    @Override
    public final void setZoomRatio(float ratio) {
        zoomRatio = Math.max(minZoom, Math.min(maxZoom, ratio));
    }
}
