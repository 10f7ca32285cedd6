package unnamed;

/**
 * Camera shutdown steps picked by kind. Kind 12: a camera has released; the last one to do so
 * completes the registry's deinit. Kind 14: the deinit is done, so the shutdown completes.
 */
public final class TaggedRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public TaggedRunnable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        if (kind == 12) {
            CameraRegistry registry = (CameraRegistry) target;
            synchronized (registry.lock) {
                registry.releasingCameras.remove(arg);
                if (registry.releasingCameras.isEmpty()) {
                    registry.deinitCompleter.set(null);
                    registry.deinitCompleter = null;
                    registry.deinitFuture = null;
                }
            }
            return;
        }
        ((FutureCompleter) arg).set(null);
    }
}
