package unnamed;

/**
 * Holds the ModelAnnotated registrations with tags 1 to 3 and DEFAULT policy. They are made once
 * at class load, after INSTANCE is built.
 */
public final class LogEventEncoderRegistry implements ObjectEncoder {
    public static final LogEventEncoderRegistry INSTANCE = new LogEventEncoderRegistry();

    static {
        Class annotationType = ModelAnnotated.class;
        ModelEncodingPolicy policy = ModelEncodingPolicy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.specMap(annotationType, new EncodingSpec( 1, policy)));
        annotationType = ModelAnnotated.class;
        policy = ModelEncodingPolicy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.specMap(annotationType, new EncodingSpec( 2, policy)));
        annotationType = ModelAnnotated.class;
        policy = ModelEncodingPolicy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.specMap(annotationType, new EncodingSpec(3, policy)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // No value can be encoded here; every call fails
        if (value == null) {
            // A null value throws NullPointerException, and any other value throws
            // ClassCastException.
            ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
