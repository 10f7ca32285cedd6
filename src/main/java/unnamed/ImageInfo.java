package unnamed;

/** What the camera knows of a frame. */
public interface ImageInfo {
    /** How far the frame must turn clockwise to be upright. */
    int getRotationDegrees();
}
