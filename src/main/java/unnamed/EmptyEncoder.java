package unnamed;

/**
 * Every encode call ends in an exception.
 */
public final class EmptyEncoder implements ValueEncoder {
    public static final EmptyEncoder INSTANCE = new EmptyEncoder();

    @Override
    public final void encode(Object object, Object ctx) {
        // no value of the encoded type can exist
        if (object == null) {
            EncodingContext context = (EncodingContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Registers specs 1 to 6 once, when the class is first initialized.
        EncoderRegistry.register(EncoderUtils.encodingSpecMap(ModelAnnotated.class, new EncodingSpec(1, FieldEncodingPolicy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.encodingSpecMap(ModelAnnotated.class, new EncodingSpec(2, FieldEncodingPolicy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.encodingSpecMap(ModelAnnotated.class, new EncodingSpec(3, FieldEncodingPolicy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.encodingSpecMap(ModelAnnotated.class, new EncodingSpec(4, FieldEncodingPolicy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.encodingSpecMap(ModelAnnotated.class, new EncodingSpec(5, FieldEncodingPolicy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.encodingSpecMap(ModelAnnotated.class, new EncodingSpec(6, FieldEncodingPolicy.DEFAULT)));
    }
}
