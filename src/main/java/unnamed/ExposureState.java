package unnamed;

/** Auto-exposure state of a capture; UNKNOWN when the camera did not say. */
public enum ExposureState {
    UNKNOWN,
    CONVERGED
}
