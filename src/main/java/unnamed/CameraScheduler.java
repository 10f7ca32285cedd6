package unnamed;

import android.os.HandlerThread;

/** The camera's background thread; stop lets it finish what is queued and end. */
public final class CameraScheduler {
    public final HandlerThread thread = new HandlerThread("CameraX-scheduler");

    public CameraScheduler() {
        thread.start();
    }

    public final void stop() {
        thread.quitSafely();
    }
}
