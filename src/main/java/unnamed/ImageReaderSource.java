package unnamed;

/** Where camera images arrive. */
public interface ImageReaderSource {
    /** The newest image, dropping older ones; null when there is none. */
    CapturedImage acquireLatestImage();
}
