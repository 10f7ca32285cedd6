package unnamed;

/** The answer of an action that has nothing to give back. */
public enum NoResult {
    INSTANCE
}
