package unnamed;

/**
 * How a new push call starts: ringing at once (the server is told "rang"), or after a "check"
 * when the push is too old or too new to trust.
 */
public enum AnswerOrder {
    RING_THEN_RANG,
    CHECK_FIRST
}
