/*
 * Packages one sequence-aborted notification as a Runnable so it can be posted and run later
 * against the callback in holder.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

/** Kind 0: tells a camera2 callback that a capture sequence was aborted. */
public final class SequenceAbortedTask implements Runnable {
    public final CaptureCallbackHolder holder;
    public final CameraCaptureSession session;
    public final long sequenceId;
    public final int kind;

    public SequenceAbortedTask(CaptureCallbackHolder holder, CameraCaptureSession session, long sequenceId, int kind) {
        this.holder = holder;
        this.session = session;
        this.sequenceId = sequenceId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The long sequence id is narrowed to int here, and kind is never read, so every instance
        // makes this same call.
        holder.callback.onCaptureSequenceAborted(session, (int) sequenceId);
    }
}
