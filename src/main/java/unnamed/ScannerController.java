package unnamed;

import android.graphics.Bitmap;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.common.InputImage;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The scanner's state: how often frames are scanned, how they become input images, the barcode
 * scanner (null once stopped), the bound camera, and where results and errors go.
 */
public final class ScannerController {
    public final ResultDelivery resultCallback;
    public final ErrorSink errorCallback;
    public ScanSpeed speedMode = ScanSpeed.NORMAL;
    public long throttleDelayMs = 250L;
    public boolean throttled;
    public boolean useBitmapInput;
    public ImageFactory imageFactory = InputImage::fromMediaImage;
    public BarcodeScanner barcodeScanner = new BarcodeScanner();
    public CameraHandle camera;

    public ScannerController(ResultDelivery resultCallback, ErrorSink errorCallback) {
        this.resultCallback = resultCallback;
        this.errorCallback = errorCallback;
    }

    /** Closes the frame and recycles the scanned bitmap, only on the first call for a frame. */
    public static void releaseFrame(AtomicBoolean released, MutableRef bitmapRef, CameraFrame frame) {
        if (!released.compareAndSet(false, true)) {
            return;
        }
        frame.close();
        Bitmap bitmap = (Bitmap) bitmapRef.value;
        if (bitmap != null) {
            bitmap.recycle();
            bitmapRef.value = null;
        }
    }
}
