/*
 * Holds the three 3A states, fixed at construction; CaptureFrameInfo keeps one so that a frame's
 * info carries them.
 */
package unnamed;

/** The focus, exposure and white balance states a capture result reported. */
public final class CaptureMetadata {
    /**
     * All three fields are final and set only by the constructor, so each getter returns exactly
     * what was passed in, null included.
     */
    private final FocusState focusState;
    private final ExposureState exposureState;
    private final WhiteBalanceState whiteBalanceState;

    public CaptureMetadata(FocusState focusState, ExposureState exposureState, WhiteBalanceState whiteBalanceState) {
        this.focusState = focusState;
        this.exposureState = exposureState;
        this.whiteBalanceState = whiteBalanceState;
    }

    public final FocusState getFocusState() {
        return focusState;
    }

    public final ExposureState getExposureState() {
        return exposureState;
    }

    public final WhiteBalanceState getWhiteBalanceState() {
        return whiteBalanceState;
    }
}
