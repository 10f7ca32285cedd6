/*
 * A singleton ObjectEncoder whose static block registers EncodedDataType with spec number 1 under
 * the default strategy. Its encode never returns: null input throws NullPointerException, and any
 * other input throws ClassCastException.
 */
package unnamed;

public final class ClassEncoderHolder implements ObjectEncoder {
    public static final ClassEncoderHolder INSTANCE = new ClassEncoderHolder();

    static {
        Class<EncodedDataType> type = EncodedDataType.class;
        EncodingStrategy strategy = EncodingStrategy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.annotationMap(type, new EncoderConfig(1, strategy)));
    }

    @Override
    public final void encode(Object obj, Object context) {
        if (obj == null) {
            ObjectEncoderContext encodeTarget = (ObjectEncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
