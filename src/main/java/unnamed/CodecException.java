package unnamed;

import java.io.IOException;

/**
 * Bytes that do not merge into a message.
 */
public class CodecException extends IOException {
}
