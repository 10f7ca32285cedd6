package unnamed;

/** Why a payload gave no message: no key, a payload for another key, or anything else. */
public enum DecryptStatus implements DecryptOutcome {
    EMPTY_INPUT,
    MISMATCH,
    FAILURE
}
