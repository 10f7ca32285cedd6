package unnamed;

import android.media.Image;

import com.google.mlkit.vision.common.InputImage;

/** Makes the scanner's input from a camera image and its rotation. */
public interface ImageFactory {
    InputImage create(Image image, int rotationDegrees);
}
