package unnamed;

import android.media.Image;

/** A camera image with its frame info; close hands the buffer back to the camera. */
public interface CapturedImage {
    Image getImage();

    int getFormat();

    int getWidth();

    int getHeight();

    Image.Plane[] getPlanes();

    ImageInfo getImageInfo();

    void close();
}
