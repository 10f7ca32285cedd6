package unnamed;

import android.graphics.Bitmap;

/** Data that already holds a bitmap, or null when it has none. */
public interface BitmapSource {
    Bitmap getBitmap();
}
