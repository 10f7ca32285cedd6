/*
 * Encoder whose encode always throws. A null object gives NullPointerException, and any other
 * object, or a ctx that is not an ObjectEncoderContext, gives ClassCastException. Its static block
 * registers six EncodedDataType annotation maps, tags 1 through 6 with EncodingStrategy.DEFAULT,
 * through EncoderRegistry.register at class initialization.
 */
package unnamed;

public final class EmptyEncoder implements ObjectEncoder {
    public static final EmptyEncoder INSTANCE = new EmptyEncoder();

    @Override
    public final void encode(Object object, Object ctx) {
        // no value of the encoded type can exist
        if (object == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) ctx;
            throw null;
        }
        // Reached for every non-null object, whatever its type.
        throw new ClassCastException();
    }

    static {
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(1, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(2, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(3, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(4, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(5, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(6, EncodingStrategy.DEFAULT)));
    }
}
