package unnamed;

public final class CallEventEncoderRegistry implements ObjectEncoder {
  public static final CallEventEncoderRegistry instance = new CallEventEncoderRegistry();

  @Override
  public final void encode(Object obj, Object ctx) {
    // Only a null value gets past the type check; any other value is rejected.
    if (obj == null) {
      ObjectEncoderContext context = (ObjectEncoderContext)ctx;
      throw null;
    }
    throw new ClassCastException();
  }

  static {
    // Three specs for EncodedDataType, tags 1 to 3, are registered during class initialisation,
    // before instance is usable.
    EncoderRegistry.register(EncoderUtils.annotationMap((Class)EncodedDataType.class, new EncoderConfig(1, EncodingStrategy.DEFAULT)));
    EncoderRegistry.register(EncoderUtils.annotationMap((Class)EncodedDataType.class, new EncoderConfig(2, EncodingStrategy.DEFAULT)));
    EncoderRegistry.register(EncoderUtils.annotationMap((Class)EncodedDataType.class, new EncoderConfig(3, EncodingStrategy.DEFAULT)));
  }
}
