package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/** Releases the frame once its scan has ended either way. Kind 2 is the only kind made. */
public final class ScanCompleteHandler implements CompleteListener {
    public final AtomicBoolean released;
    public final MutableRef bitmapRef;
    public final CameraFrame frame;
    public final int kind;

    public ScanCompleteHandler(AtomicBoolean released, MutableRef bitmapRef, CameraFrame frame, int kind) {
        this.released = released;
        this.bitmapRef = bitmapRef;
        this.frame = frame;
        this.kind = kind;
    }

    @Override
    public final void onComplete(PendingTask task) {
        ScannerController.releaseFrame(released, bitmapRef, frame);
    }
}
