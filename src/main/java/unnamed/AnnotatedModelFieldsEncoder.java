package unnamed;

public final class AnnotatedModelFieldsEncoder implements w01 {
   public static final AnnotatedModelFieldsEncoder INSTANCE = new AnnotatedModelFieldsEncoder();

   static {
      // Loading the class registers two decoder entries for ModelAnnotated, tags 1 and 2, both
      // DEFAULT. INSTANCE is created first, before these registrations run.
      Class<ModelAnnotated> firstType = ModelAnnotated.class;
      FieldEncodingPolicy firstPolicy = FieldEncodingPolicy.DEFAULT;
      EncoderRegistry.register(EncoderUtils.decoderRegistration(firstType, new EncodingSpec(1, firstPolicy)));
      Class<ModelAnnotated> secondType = ModelAnnotated.class;
      FieldEncodingPolicy secondPolicy = FieldEncodingPolicy.DEFAULT;
      EncoderRegistry.register(EncoderUtils.decoderRegistration(secondType, new EncodingSpec(2, secondPolicy)));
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
