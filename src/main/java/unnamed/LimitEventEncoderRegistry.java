/*
 * Registers five EncodedDataType annotation maps with EncoderRegistry once, when the class loads
 * and after INSTANCE is built; they carry tags 1 to 5, all with the DEFAULT policy. encode accepts
 * no value.
 */
package unnamed;

public final class LimitEventEncoderRegistry implements ObjectEncoder {
    public static final LimitEventEncoderRegistry INSTANCE = new LimitEventEncoderRegistry();

    static {
        Class annotationType = EncodedDataType.class;
        EncodingStrategy policy = EncodingStrategy.DEFAULT;
        // Each call registers a separate map holding one EncoderConfig; the five maps differ only
        // in their tag.
        EncoderRegistry.register(EncoderUtils.annotationMap(annotationType, new EncoderConfig(1, policy)));
        annotationType = EncodedDataType.class;
        policy = EncodingStrategy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.annotationMap(annotationType, new EncoderConfig( 2, policy)));
        annotationType = EncodedDataType.class;
        policy = EncodingStrategy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.annotationMap(annotationType, new EncoderConfig(3, policy)));
        annotationType = EncodedDataType.class;
        policy = EncodingStrategy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.annotationMap(annotationType, new EncoderConfig( 4, policy)));
        annotationType = EncodedDataType.class;
        policy = EncodingStrategy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.annotationMap(annotationType, new EncoderConfig(5, policy)));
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
