/*
 * A singleton ObjectEncoder that registers EncodedDataType under several spec numbers when the
 * class loads. Its encode never completes normally.
 */
package unnamed;

public final class ClassEncoderHolderThree implements ObjectEncoder {
    public static final ClassEncoderHolderThree INSTANCE = new ClassEncoderHolderThree();

    static {
        // Registers EncodedDataType three times, with spec numbers 1, 2 and 3 in that order, all
        // under the default policy. This runs once, after INSTANCE is built.
        Class<EncodedDataType> type = EncodedDataType.class;
        EncodingStrategy policy = EncodingStrategy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.annotationMap(type, new EncoderConfig(1, policy)));
        Class<EncodedDataType> type2 = EncodedDataType.class;
        EncodingStrategy policy2 = EncodingStrategy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.annotationMap(type2, new EncoderConfig(2, policy2)));
        Class<EncodedDataType> type3 = EncodedDataType.class;
        EncodingStrategy policy3 = EncodingStrategy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.annotationMap(type3, new EncoderConfig(3, policy3)));
    }

    @Override
    public final void encode(Object obj, Object context) {
        // With null input, "throw null" raises NullPointerException. The context is cast first, so
        // a non-ObjectEncoderContext context throws ClassCastException instead.
        if (obj == null) {
            ObjectEncoderContext encodeTarget = (ObjectEncoderContext) context;
            throw null;
        }
        // Any non-null object is rejected the same way.
        throw new ClassCastException();
    }
}
