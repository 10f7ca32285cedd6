package unnamed;

/**
 * Builds a field's EncodedDataType from the tag set on it, with the default integer encoding.
 */
public final class ProtoTagBuilder {
    public int tag;

    public static ProtoTagBuilder builder() {
        return new ProtoTagBuilder();
    }

    public final EncoderConfig build() {
        return new EncoderConfig(tag, EncodingStrategy.DEFAULT);
    }
}
