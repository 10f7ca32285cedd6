package unnamed;

/** Told when a reader has a new image to take. */
public interface ImageAvailableListener {
    void onImageAvailable(ImageReaderSource reader);
}
