/*
 * Encoder singleton. Loading the class registers two EncoderConfig entries for EncodedDataType
 * with EncoderRegistry, tags 1 and 2, both DEFAULT. Its encode method always throws.
 */
package unnamed;

public final class DataTypeFieldsEncoder implements ObjectEncoder {
   public static final DataTypeFieldsEncoder INSTANCE = new DataTypeFieldsEncoder();

   static {
      // INSTANCE already exists when this block runs, because static initializers run in textual
      // order.
      Class<EncodedDataType> firstType = EncodedDataType.class;
      EncodingStrategy firstStrategy = EncodingStrategy.DEFAULT;
      EncoderRegistry.register(EncoderUtils.annotationMap(firstType, new EncoderConfig(1, firstStrategy)));
      Class<EncodedDataType> secondType = EncodedDataType.class;
      EncodingStrategy secondStrategy = EncodingStrategy.DEFAULT;
      EncoderRegistry.register(EncoderUtils.annotationMap(secondType, new EncoderConfig(2, secondStrategy)));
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
