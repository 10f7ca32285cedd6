package unnamed;

/** A camera image handed to the scanner, with frame info of its own. */
public final class CameraFrame extends ForwardingImageProxy {
    public final ImageInfo frameInfo;

    public CameraFrame(CapturedImage image, ImageInfo frameInfo) {
        super(image);
        this.frameInfo = frameInfo;
    }

    @Override
    public ImageInfo getImageInfo() {
        return frameInfo;
    }
}
