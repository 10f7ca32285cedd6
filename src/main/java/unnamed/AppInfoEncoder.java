/*
 * During class initialization, passes three annotation maps to EncoderRegistry.register. Each map
 * keys EncodedDataType to an EncoderConfig with tag 1, 2 or 3 and the DEFAULT strategy. INSTANCE
 * is created first, in the same initialization.
 */
package unnamed;

public final class AppInfoEncoder implements ObjectEncoder {
    public static final AppInfoEncoder INSTANCE = new AppInfoEncoder();

    static {
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(1, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(2, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(3, EncodingStrategy.DEFAULT)));
    }

    @Override
    public final void encode(Object obj, Object context) {
        if (obj == null) {
            ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
