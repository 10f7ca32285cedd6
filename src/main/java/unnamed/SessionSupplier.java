/*
 * Supplies a fresh placeholder CameraCaptureSession on each get call. Each method that would reach
 * a device or prepare, submit, stop or abort captures throws UnsupportedOperationException, while
 * isReprocessable and getInputSurface answer with neutral values and close does nothing, so code
 * that only queries or closes the session keeps working.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.Handler;
import android.view.Surface;

import java.util.List;
import java.util.function.Supplier;

/**
 * Kind 2 makes the capture session that callbacks of an extension session are given. An extension
 * session is no CameraCaptureSession, so this one only stands for it: it runs no captures.
 */
public final class SessionSupplier implements Supplier {
    /**
     * Stored but never read by get, so every kind yields the same placeholder.
     */
    public final int kind;

    public SessionSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // A new anonymous session is built per call, so callers never share one instance.
        return new CameraCaptureSession() {
            // One helper builds the exception so every unsupported call carries the same message.
            private UnsupportedOperationException unsupported() {
                return new UnsupportedOperationException("extension session");
            }

            // Throwing instead of returning null makes any caller that needs the device fail at
            // the point of use.
            @Override
            public CameraDevice getDevice() {
                throw unsupported();
            }

            @Override
            public void prepare(Surface surface) {
                throw unsupported();
            }

            @Override
            public void prepare(int maxCount, Surface surface) {
                throw unsupported();
            }

            @Override
            public void tearDown(Surface surface) {
                throw unsupported();
            }

            @Override
            public void finalizeOutputConfigurations(List<OutputConfiguration> configs) {
                throw unsupported();
            }

            // In camera2 the capture methods return a sequence id; these throw instead, so no id
            // is ever produced.
            @Override
            public int capture(CaptureRequest request, CaptureCallback listener, Handler handler) {
                throw unsupported();
            }

            @Override
            public int captureBurst(List<CaptureRequest> requests, CaptureCallback listener, Handler handler) {
                throw unsupported();
            }

            @Override
            public int setRepeatingRequest(CaptureRequest request, CaptureCallback listener, Handler handler) {
                throw unsupported();
            }

            @Override
            public int setRepeatingBurst(List<CaptureRequest> requests, CaptureCallback listener, Handler handler) {
                throw unsupported();
            }

            @Override
            public void stopRepeating() {
                throw unsupported();
            }

            @Override
            public void abortCaptures() {
                throw unsupported();
            }

            // false agrees with getInputSurface returning null: without an input surface there is
            // nothing to reprocess from.
            @Override
            public boolean isReprocessable() {
                return false;
            }

            @Override
            public Surface getInputSurface() {
                return null;
            }

            @Override
            public void close() {
                // nothing is open
            }
        };
    }
}
