package unnamed;

import java.util.HashSet;
import java.util.LinkedHashMap;

/** The open cameras by id, and those still releasing during a shutdown. Guarded by lock. */
public final class CameraRegistry {
    public final Object lock = new Object();
    public final LinkedHashMap cameras = new LinkedHashMap();
    public final HashSet releasingCameras = new HashSet();
    public FutureCompleter deinitCompleter;
    public ObservableFuture deinitFuture;
}
