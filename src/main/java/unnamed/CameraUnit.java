package unnamed;

/** One camera the registry keeps open. */
public interface CameraUnit {
    /** Closes the camera; the future is done once it is released. */
    ObservableFuture release();
}
