/*
 * Keeps one shared instance. During class initialisation it registers five annotation specs for
 * EncodedDataType, tags 1 to 5, all with the default encoding strategy.
 */
package unnamed;

public final class ReplyEncoderRegistry implements ObjectEncoder {
  public static final ReplyEncoderRegistry instance = new ReplyEncoderRegistry();

  @Override
  public final void encode(Object obj, Object ctx) {
    // Only a null value gets past the type check; any other value is rejected.
    if (obj == null) {
      ObjectEncoderContext context = (ObjectEncoderContext)ctx;
      // throw null raises NullPointerException, so encode ends in an exception on every path.
      throw null;
    }
    throw new ClassCastException();
  }

  static {
    // These registrations run once, in tag order, the first time the class is initialised, for
    // example when instance is first read.
    EncoderRegistry.register(EncoderUtils.annotationMap((Class)EncodedDataType.class, new EncoderConfig(1, EncodingStrategy.DEFAULT)));
    EncoderRegistry.register(EncoderUtils.annotationMap((Class)EncodedDataType.class, new EncoderConfig(2, EncodingStrategy.DEFAULT)));
    EncoderRegistry.register(EncoderUtils.annotationMap((Class)EncodedDataType.class, new EncoderConfig(3, EncodingStrategy.DEFAULT)));
    EncoderRegistry.register(EncoderUtils.annotationMap((Class)EncodedDataType.class, new EncoderConfig(4, EncodingStrategy.DEFAULT)));
    EncoderRegistry.register(EncoderUtils.annotationMap((Class)EncodedDataType.class, new EncoderConfig(5, EncodingStrategy.DEFAULT)));
  }
}
