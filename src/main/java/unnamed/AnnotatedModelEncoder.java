package unnamed;

public final class AnnotatedModelEncoder implements ObjectEncoder {
   public static final AnnotatedModelEncoder INSTANCE = new AnnotatedModelEncoder();

   static {
      // Loading the class registers one decoder entry for EncodedDataType with tag 1 and DEFAULT
      // policy.
      Class<EncodedDataType> type = EncodedDataType.class;
      EncodingStrategy policy = EncodingStrategy.DEFAULT;
      EncoderRegistry.register(EncoderUtils.annotationMap(type, new EncoderConfig(1, policy)));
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
