package unnamed;

/**
 * Marker values that stand in for a result. MISSING_SEGMENT is where a segment was looked for and
 * not found; COROUTINE_SUSPENDED is what an owner returns when it suspended again, so its
 * continuation does not resume the completion yet.
 */
public enum Sentinels {
    MISSING_SEGMENT,
    COROUTINE_SUSPENDED
}
