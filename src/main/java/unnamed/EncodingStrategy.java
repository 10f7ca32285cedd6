package unnamed;

/**
 * How a field's integers are written. Every field here uses the default.
 */
public enum EncodingStrategy {
    DEFAULT
}
