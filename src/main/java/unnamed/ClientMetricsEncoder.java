/*
 * During class initialization, passes seven annotation maps to EncoderRegistry.register. Each map
 * is keyed by EncodedDataType and holds an EncoderConfig, with tags 1 through 7 in order and the
 * DEFAULT strategy for all of them. INSTANCE is created first, so these registrations run once,
 * when the class is first initialized.
 */
package unnamed;

public final class ClientMetricsEncoder implements ObjectEncoder {
    public static final ClientMetricsEncoder INSTANCE = new ClientMetricsEncoder();
    static {
        // The tag number is the only thing that differs between these seven calls.
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(1, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(2, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(3, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(4, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(5, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(6, EncodingStrategy.DEFAULT)));
        EncoderRegistry.register(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(7, EncodingStrategy.DEFAULT)));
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
