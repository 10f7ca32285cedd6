package unnamed;

/** A pool that keeps nothing: released bitmaps are left to the collector. kind tells its users apart. */
public final class BitmapPoolImpl implements BitmapPool {
    public final int kind;

    public BitmapPoolImpl(int kind) {
        this.kind = kind;
    }
}
