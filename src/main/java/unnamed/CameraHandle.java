package unnamed;

/** A bound camera. */
public interface CameraHandle {
    CameraControls getControl();
}
