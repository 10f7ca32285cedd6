/*
 * Packages one camera2 capture-start or readout-start notification as a Runnable, so the call can
 * be posted and run later; session, request, timestamp and frame number pass unchanged to the
 * callback held by holder.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

/** Tells a camera2 callback that a capture started (kind 0) or its readout started (kind 1). */
public final class RequestTask implements Runnable {
    public final CaptureCallbackHolder holder;
    public final CameraCaptureSession session;
    public final CaptureRequest request;
    public final long timestamp;
    public final long frameNumber;
    public final int kind;

    public RequestTask(CaptureCallbackHolder holder, CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber, int kind) {
        this.holder = holder;
        this.session = session;
        this.request = request;
        this.timestamp = timestamp;
        this.frameNumber = frameNumber;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 0 takes the readout branch, not just kind 1.
        if (kind == 0) {
            holder.callback.onCaptureStarted(session, request, timestamp, frameNumber);
        } else {
            holder.callback.onReadoutStarted(session, request, timestamp, frameNumber);
        }
    }
}
