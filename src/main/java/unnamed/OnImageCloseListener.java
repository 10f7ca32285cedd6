package unnamed;

/** Told after a ForwardingImageProxy has closed. */
public interface OnImageCloseListener {
    void onImageClosed(ForwardingImageProxy image);
}
