/*
 * Packages one buffer-lost notification as a Runnable so it can be posted and run later, passing
 * session, request, surface and frame number unchanged to the callback held by holder.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

/** Tells a camera2 callback that a frame's buffer for a surface was lost. */
public final class SurfaceTask implements Runnable {
    public final CaptureCallbackHolder holder;
    public final CameraCaptureSession session;
    public final CaptureRequest request;
    public final Surface surface;
    public final long frameNumber;

    public SurfaceTask(CaptureCallbackHolder holder, CameraCaptureSession session, CaptureRequest request, Surface surface, long frameNumber) {
        this.holder = holder;
        this.session = session;
        this.request = request;
        this.surface = surface;
        this.frameNumber = frameNumber;
    }

    @Override
    public final void run() {
        // The frame number stays a long, as the camera2 signature takes it, and no kind is needed
        // since only this one call is made.
        holder.callback.onCaptureBufferLost(session, request, surface, frameNumber);
    }
}
