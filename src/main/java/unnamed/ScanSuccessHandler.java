package unnamed;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends the raw values of the barcodes found in a frame, with the size of the scanned image, to the
 * controller's result callback, and releases the frame. A frame without barcodes sends nothing.
 */
public final class ScanSuccessHandler implements SuccessHandler {
    public final ScannerController controller;
    public final CameraFrame frame;
    public final InputImage inputImage;
    public final AtomicBoolean released;
    public final MutableRef bitmapRef;

    public ScanSuccessHandler(ScannerController controller, CameraFrame frame, InputImage inputImage, AtomicBoolean released, MutableRef bitmapRef) {
        this.controller = controller;
        this.frame = frame;
        this.inputImage = inputImage;
        this.released = released;
        this.bitmapRef = bitmapRef;
    }

    @Override
    public final void onResult(Object result) {
        ArrayList values = new ArrayList();
        for (Object barcode : (List) result) {
            String value = ((Barcode) barcode).getRawValue();
            if (value != null) {
                values.add(value);
            }
        }
        ScannerController.releaseFrame(released, bitmapRef, frame);
        if (!values.isEmpty()) {
            controller.resultCallback.map(MapBuilder.of(new KeyValue("barcodes", values),
                    new KeyValue("width", inputImage.getWidth()), new KeyValue("height", inputImage.getHeight())));
        }
    }
}
