package unnamed;

import android.graphics.Bitmap;

/** A decoded bitmap and the pool it goes back to. */
public final class BitmapResource implements Resource {
    public final BitmapPool pool;
    public final Bitmap bitmap;

    public BitmapResource(BitmapPool pool, Bitmap bitmap) {
        this.pool = pool;
        this.bitmap = bitmap;
    }
}
