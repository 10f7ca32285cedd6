/*
 * Drives the barcode scanning controller with QR images drawn in memory, under Robolectric. Each
 * frame goes through TaggedDelegate.scanImage, and then the main looper is idled so posted
 * successes and errors land in the two lists the controller was built with. The tests check
 * decoded text, dropping of frames between scans, that each image is closed exactly once, the
 * closing of a scanner after a single image, zoom clamping and surface handover.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Size;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.flutter.view.TextureRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * Result maps from successful scans, each holding "barcodes" and the frame's "width".
     */
    private final List results = new ArrayList();
    private final List<String> errors = new ArrayList<>();
    private final ScannerController controller = new ScannerController(results::add, errors::add);

    /**
     * Renders text as a 160x160 QR code with one luma byte per pixel: set modules are 0 (black)
     * and clear ones 255 (white), and inverted swaps the two so the code is light on dark.
     */
    private static FakeImage qrImage(String text, boolean inverted) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        byte[] luma = new byte[160 * 160];
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) {
                // matrix.get(x, y) != inverted is true for a set module when not inverted, and for
                // a clear module when inverted.
                luma[y * 160 + x] = (byte) (matrix.get(x, y) != inverted ? 0 : 255);
            }
        }
        // Rows are stored one after another, with a row stride equal to the width of 160.
        return new FakeImage(160, 160, luma, null);
    }

    private CameraFrame scan(FakeImage image) {
        CameraFrame frame = new CameraFrame(image, new CaptureFrameInfo(null, 90));
        new TaggedDelegate(0, controller).scanImage(frame);
        // Runs the callbacks the scan posted, so results and errors are in place when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return frame;
    }

    private List barcodes(int index) {
        return (List) ((Map) results.get(index)).get("barcodes");
    }

    @Test
    public void qrFrameDecodesToItsText() throws Exception {
        FakeImage image = qrImage("ahvchat:contact/42", false);
        scan(image);
        // The single decoded string comes back under "barcodes", and the width is the image's 160.
        assertEquals(List.of("ahvchat:contact/42"), barcodes(0));
        assertEquals(160, ((Map) results.get(0)).get("width"));
        // The image is closed exactly once after decoding.
        assertEquals(1, image.closed);
    }

    @Test
    public void bitmapInputInvertsSoLightCodesScan() throws Exception {
        // With bitmap input the frame is inverted before decoding, so the light-on-dark code is
        // still read.
        controller.useBitmapInput = true;
        scan(qrImage("light on dark", true));
        assertEquals(List.of("light on dark"), barcodes(0));
    }

    @Test
    public void normalSpeedScansOneFramePerDelay() throws Exception {
        scan(qrImage("first", false));
        FakeImage skipped = qrImage("second", false);
        scan(skipped);
        assertEquals(1, results.size());
        // At normal speed a frame arriving before the delay has passed is dropped without a
        // result, yet it is still closed.
        assertEquals(1, skipped.closed);
        // Advancing the looper clock by 250 ms lets the next frame through as the second result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        scan(qrImage("third", false));
        assertEquals(List.of("third"), barcodes(1));
    }

    @Test
    public void eachFrameIsReleasedOnceOnEveryPath() throws Exception {
        // Unrestricted speed removes the delay, so each following frame is processed.
        controller.speedMode = ScanSpeed.UNRESTRICTED;
        // An image with no data gives no result but is still closed.
        FakeImage blank = new FakeImage(null);
        scan(blank);
        assertEquals(1, blank.closed);
        assertTrue(results.isEmpty());

        controller.barcodeScanner.close();
        FakeImage failed = qrImage("x", false);
        scan(failed);
        // A closed detector makes processing fail; its message reaches errors once, and the frame
        // is still closed.
        assertEquals(List.of("This detector is already closed!"), errors);
        assertEquals(1, failed.closed);

        controller.barcodeScanner = null;
        FakeImage stopped = qrImage("x", false);
        scan(stopped);
        assertEquals(1, stopped.closed);
        // With no scanner the frame is closed and no further error is reported.
        assertEquals(1, errors.size());
    }

    @Test
    public void singleImageScanAnswersThenClosesTheScanner() throws Exception {
        BarcodeScanner scanner = new BarcodeScanner();
        for (int i = 0; i < 2; i++) {
            PendingTaskImpl task = (PendingTaskImpl) scanner.process(InputImage.fromMediaImage(qrImage("file", false), 0));
            task.addSuccessListener(Runnable::run, new TaggedDelegate(0, (SuccessHandler) results::add));
            task.addFailureListener(Runnable::run, new TaggedDelegate(0, (ErrorSink) errors::add));
            // The completion listener built around the scanner closes it after the first image, so
            // the second pass fails with the closed-detector message.
            task.addCompleteListener(Runnable::run, new TaggedDelegate(16, scanner));
        }
        // Success listeners receive the raw Barcode list, and its first entry carries the encoded
        // text.
        assertEquals("file", ((Barcode) ((List) results.get(0)).get(0)).getRawValue());
        assertEquals(List.of("This detector is already closed!"), errors);
    }

    @Test
    public void setZoomNeedsABoundCamera() {
        TaggedDelegate zoom = new TaggedDelegate(0, new ScannerHandler(controller));
        // Zoom is refused while no camera is bound.
        assertFalse(zoom.setZoom(2f));
        CameraControlsImpl controls = new CameraControlsImpl(1f, 4f);
        controller.camera = () -> controls;
        assertTrue(zoom.setZoom(9f));
        // 9 is above the camera's range of 1 to 4, so it is clamped to 4 and the call still
        // reports success.
        assertEquals(4f, controls.zoomRatio, 0f);
    }

    @Test
    public void surfaceRequestGetsTheProducersSurface() {
        TextureRegistry.SurfaceProducer producer = new TextureRegistry.SurfaceProducer();
        SurfaceRequestData request = new SurfaceRequestData(new Size(640, 480));
        new TaggedDelegate(controller, producer).onSurfaceRequested(request);
        // Checked by identity: the request must be given the producer's own surface object.
        assertSame(producer.getSurface(), request.surface);
    }
}
