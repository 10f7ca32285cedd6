package unnamed;

import android.hardware.camera2.CameraCaptureSession;

/** Kind 8: tells a camera2 callback that a request was aborted; its sequence id is unknown (-1). */
public final class CallbackTask implements Runnable {
    public final int kind;
    public final CaptureCallbackHolder holder;
    public final CameraCaptureSession session;

    public CallbackTask(int kind, CaptureCallbackHolder holder, CameraCaptureSession session) {
        this.kind = kind;
        this.holder = holder;
        this.session = session;
    }

    @Override
    public final void run() {
        holder.callback.onCaptureSequenceAborted(session, -1);
    }
}
