/*
 * Registers three EncodedDataType annotation maps with EncoderRegistry when the class loads; they
 * carry tags 1 to 3, all with the DEFAULT policy. INSTANCE is created first because its
 * initializer comes before the static block.
 */
package unnamed;

public final class TraceEventEncoderRegistry implements ObjectEncoder {
    public static final TraceEventEncoderRegistry INSTANCE = new TraceEventEncoderRegistry();

    static {
        Class annotationType = EncodedDataType.class;
        EncodingStrategy policy = EncodingStrategy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.annotationMap(annotationType, new EncoderConfig(1, policy)));
        annotationType = EncodedDataType.class;
        policy = EncodingStrategy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.annotationMap(annotationType, new EncoderConfig(2, policy)));
        annotationType = EncodedDataType.class;
        policy = EncodingStrategy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.annotationMap(annotationType, new EncoderConfig(3, policy)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // No value can be encoded here; every call fails
        if (value == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
            // For a null value the context is cast and throw null raises a NullPointerException;
            // any other value reaches the ClassCastException below.
            throw null;
        }
        throw new ClassCastException();
    }
}
