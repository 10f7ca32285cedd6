package unnamed;

/**
 * Where a ValueCodec writes a message.
 */
public interface Output {
}
