/*
 * Handles a failed barcode scan: it frees the frame through the once-only release, then passes a
 * readable error text to the controller's error callback.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/** Releases the frame of a failed scan and reports the failure's message. */
public final class ScanFailureHandler implements FailureListener {
    public final ScannerController controller;
    public final AtomicBoolean released;
    public final MutableRef bitmapRef;
    public final CameraFrame frame;

    public ScanFailureHandler(ScannerController controller, AtomicBoolean released, MutableRef bitmapRef, CameraFrame frame) {
        this.controller = controller;
        this.released = released;
        this.bitmapRef = bitmapRef;
        this.frame = frame;
    }

    @Override
    public final void onFailure(Exception e) {
        // The released flag makes any second release of the same frame a no-op.
        ScannerController.releaseFrame(released, bitmapRef, frame);
        // getLocalizedMessage may be null, and toString then still gives at least the exception's
        // class name.
        String message = e.getLocalizedMessage();
        controller.errorCallback.onError(message != null ? message : e.toString());
    }
}
