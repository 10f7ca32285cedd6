package unnamed;

/** What can be set on a bound camera. */
public interface CameraControls {
    void setZoomRatio(float ratio);
}
