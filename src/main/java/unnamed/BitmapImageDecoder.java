/*
 * Turns an image input into a BitmapResource tied to bitmapPool, in one of two modes set by the
 * constructor. With type 0, it decodes an ImageDecoder.Source through a DecodeListener built from
 * the requested width, height and options. With type 1, it wraps the bitmap that a BitmapSource
 * already holds. Both handles and decode switch on type.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import java.io.IOException;
import java.util.Objects;

public final class BitmapImageDecoder implements ResourceDecoder {
    /**
     * 0 means decode from an ImageDecoder.Source and 1 means wrap a BitmapSource bitmap. It is
     * fixed per instance by the constructor used.
     */
    public final int type;
    public final BitmapPool bitmapPool;

    public BitmapImageDecoder() {
        this.type = 0;
        this.bitmapPool = new BitmapPoolImpl(13);
    }

    public BitmapImageDecoder(BitmapPool bitmapPool) {
        this.type = 1;
        this.bitmapPool = bitmapPool;
    }

    @Override // unnamed.ResourceDecoder
    public final boolean handles(Object obj, Options options) {
        switch (this.type) {
            case 0:
                // Accepts any non-null input and throws NullPointerException on null.
                Objects.requireNonNull(obj);
                return true;
            default:
                // The cast throws ClassCastException for anything that is not a BitmapSource;
                // otherwise the answer is always true.
                BitmapSource bitmapSource = (BitmapSource) obj;
                return true;
        }
    }

    @Override // unnamed.ResourceDecoder
    public final Resource decode(Object obj, int width, int height, Options options) throws IOException {
        switch (this.type) {
            case 0:
                return decodeSource((ImageDecoder.Source) obj, width, height, options);
            default:
                Bitmap bitmap = ((BitmapSource) obj).getBitmap();
                // A source without a bitmap yields a null resource rather than an exception.
                if (bitmap == null) {
                    return null;
                }
                return new BitmapResource(this.bitmapPool, bitmap);
        }
    }

    public BitmapResource decodeSource(ImageDecoder.Source source, final int width, final int height, Options options) throws IOException {
        Bitmap decodeBitmap = ImageDecoder.decodeBitmap(source, new DecodeListener(width, height, options));
        // The message is built only when verbose logging is on for this tag, for example "Decoded
        // [800x600] for [400x300]".
        if (Log.isLoggable("BitmapImageDecoder", Log.VERBOSE)) {
            StringBuilder message = new StringBuilder().append("Decoded [");
            message.append(decodeBitmap.getWidth()).append("x").append(decodeBitmap.getHeight()).append("] for [");
            message.append(width).append("x").append(height);
            message.append("]");
            Log.v("BitmapImageDecoder", message.toString());
        }
        // The cast requires the pool to be a BitmapPoolImpl, which the no-argument constructor
        // sets up for type 0.
        return new BitmapResource((BitmapPoolImpl) this.bitmapPool, decodeBitmap);
    }
}
