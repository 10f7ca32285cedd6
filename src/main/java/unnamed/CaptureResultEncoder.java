/*
 * Encoder whose encode never completes normally, paired with a static block that passes twelve
 * annotation maps to EncoderRegistry.register when the class initializes.
 * EncoderUtils.annotationMap builds each map for the EncodedDataType annotation from an
 * EncoderConfig with tags 1 through 12, in order, and EncodingStrategy.DEFAULT.
 */
package unnamed;

public final class CaptureResultEncoder implements ObjectEncoder {
    public static final CaptureResultEncoder INSTANCE = new CaptureResultEncoder();

    @Override
    public final void encode(Object object, Object ctx) {
        // no value of the encoded type can exist
        if (object == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) ctx;
            // A null object reaches this throw, which in Java raises NullPointerException. The
            // cast above runs first, so a ctx of the wrong type fails with ClassCastException
            // instead.
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Runs once at class initialization, and the registrations happen in tag order from 1 to
        // 12.
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(1, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(2, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(3, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(4, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(5, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(6, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(7, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(8, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(9, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(10, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(11, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(12, EncodingStrategy.DEFAULT)));
    }
}
