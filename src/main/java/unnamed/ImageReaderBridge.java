package unnamed;

import java.util.function.Consumer;

/**
 * Takes images from a reader for a consumer. pendingImages counts images announced but not yet
 * taken; both are guarded by lock.
 */
public final class ImageReaderBridge {
    public final Object lock = new Object();
    public int pendingImages;
    public final Consumer<CapturedImage> consumer;

    public ImageReaderBridge(Consumer<CapturedImage> consumer) {
        this.consumer = consumer;
    }

    public final void readImage(ImageReaderSource reader) {
        CapturedImage image;
        synchronized (lock) {
            image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            pendingImages--;
        }
        consumer.accept(image);
    }
}
