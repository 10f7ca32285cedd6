package unnamed;

/** Auto-white-balance state of a capture; UNKNOWN when the camera did not say. */
public enum WhiteBalanceState {
    UNKNOWN,
    CONVERGED
}
