package unnamed;

/**
 * A value that cannot be encoded.
 */
public final class EncodingFailure extends RuntimeException {
    public EncodingFailure(String message) {
        super(message);
    }
}
