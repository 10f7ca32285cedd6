package unnamed;

import android.hardware.camera2.CameraCaptureSession;

/** A camera2 capture callback registered as a listener; it gets camera2's own calls. */
public final class CaptureCallbackHolder implements ListenerKey {
    public final CameraCaptureSession.CaptureCallback callback;

    public CaptureCallbackHolder(CameraCaptureSession.CaptureCallback callback) {
        this.callback = callback;
    }
}
