package unnamed;

/** Where the bitmaps of released resources go. */
public interface BitmapPool {
}
