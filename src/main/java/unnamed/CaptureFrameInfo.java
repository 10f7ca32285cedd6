package unnamed;

/** Frame info that carries the capture result's 3A states. */
public final class CaptureFrameInfo implements ImageInfo {
    public final CaptureMetadata metadata;
    public final int rotationDegrees;

    public CaptureFrameInfo(CaptureMetadata metadata, int rotationDegrees) {
        this.metadata = metadata;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
