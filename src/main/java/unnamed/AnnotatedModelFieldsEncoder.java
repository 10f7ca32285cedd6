package unnamed;

public final class AnnotatedModelFieldsEncoder implements ObjectEncoder {
   public static final AnnotatedModelFieldsEncoder INSTANCE = new AnnotatedModelFieldsEncoder();

   static {
      // Loading the class registers two decoder entries for EncodedDataType, tags 1 and 2, both
      // DEFAULT. INSTANCE is created first, before these registrations run.
      Class<EncodedDataType> firstType = EncodedDataType.class;
      EncodingStrategy firstPolicy = EncodingStrategy.DEFAULT;
      EncoderRegistry.register(EncoderUtils.annotationMap(firstType, new EncoderConfig(1, firstPolicy)));
      Class<EncodedDataType> secondType = EncodedDataType.class;
      EncodingStrategy secondPolicy = EncodingStrategy.DEFAULT;
      EncoderRegistry.register(EncoderUtils.annotationMap(secondType, new EncoderConfig(2, secondPolicy)));
   }

   // Always fails: a null value throws NullPointerException, any other value ClassCastException
   @Override
   public final void encode(Object value, Object target) {
      if (value == null) {
         ObjectEncoderContext encodeTarget = (ObjectEncoderContext) target;
         throw null;
      }
      throw new ClassCastException();
   }
}
