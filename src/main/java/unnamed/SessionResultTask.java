/*
 * Packages one capture-progress notification as a Runnable so it can be posted and run later,
 * passing session, request and partial result unchanged to the callback in holder.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

/** Hands a capture's progress result to a camera2 callback; kinds 0 and 1 do the same. */
public final class SessionResultTask implements Runnable {
    public final CaptureCallbackHolder holder;
    public final CameraCaptureSession session;
    public final CaptureRequest request;
    public final CaptureResult result;
    public final int kind;

    public SessionResultTask(CaptureCallbackHolder holder, CameraCaptureSession session, CaptureRequest request, CaptureResult result, int kind) {
        this.holder = holder;
        this.session = session;
        this.request = request;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // kind is never read, so any value reaches this same call.
        holder.callback.onCaptureProgressed(session, request, result);
    }
}
