package unnamed;

public final class AnnotatedModelEncoder implements w01 {
   public static final AnnotatedModelEncoder INSTANCE = new AnnotatedModelEncoder();

   static {
      // Loading the class registers one decoder entry for ModelAnnotated with tag 1 and DEFAULT
      // policy.
      Class<ModelAnnotated> type = ModelAnnotated.class;
      FieldEncodingPolicy policy = FieldEncodingPolicy.DEFAULT;
      EncoderRegistry.register(EncoderUtils.decoderRegistration(type, new EncodingSpec(1, policy)));
   }

   // Always fails: a null value throws NullPointerException, any other value ClassCastException
   @Override
   public final void encode(Object value, Object target) {
      if (value == null) {
         EncodeTarget encodeTarget = (EncodeTarget) target;
         throw null;
      }
      throw new ClassCastException();
   }
}
