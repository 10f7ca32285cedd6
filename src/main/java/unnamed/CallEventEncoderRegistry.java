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
    // Three specs for ModelAnnotated, tags 1 to 3, are registered during class initialisation,
    // before instance is usable.
    EncoderRegistry.register(EncoderUtils.specFor((Class)ModelAnnotated.class, new EncodingSpec(1, FieldEncodingPolicy.DEFAULT)));
    EncoderRegistry.register(EncoderUtils.specFor((Class)ModelAnnotated.class, new EncodingSpec(2, FieldEncodingPolicy.DEFAULT)));
    EncoderRegistry.register(EncoderUtils.specFor((Class)ModelAnnotated.class, new EncodingSpec(3, FieldEncodingPolicy.DEFAULT)));
  }
}
