package unnamed;

import java.io.IOException;

/**
 * Encodes a ModelInfo as three named fields. Each field's descriptor is built once in the static
 * block.
 */
public final class ModelInfoEncoder implements ValueEncoder {
    public static final ModelInfoEncoder INSTANCE = new ModelInfoEncoder();
    public static final EncodedField modelTypeDescriptor;

    public static final EncodedField isSuccessfulDescriptor;

    public static final EncodedField modelNameDescriptor;

    @Override
    public final void encode(Object object, Object ctx) throws IOException {
        // Any argument other than a ModelInfo and an EncodingContext fails here with
        // ClassCastException.
        ModelInfo mi = (ModelInfo) object;
        EncodingContext context = (EncodingContext) ctx;
        context.add(modelTypeDescriptor, mi.modelType);
        context.add(isSuccessfulDescriptor, mi.isSuccessful);
        context.add(modelNameDescriptor, null);
    }

    static {
        // The descriptors carry the numbers 1, 2 and 3 in the same order as the add calls in
        // encode.
        modelTypeDescriptor = new EncodedField("modelType", EncoderUtils.asPropertyMap(EncoderUtils.encodingSpecMap(ModelAnnotated.class, new EncodingSpec(1, FieldEncodingPolicy.DEFAULT))));
        isSuccessfulDescriptor = new EncodedField("isSuccessful", EncoderUtils.asPropertyMap(EncoderUtils.encodingSpecMap(ModelAnnotated.class, new EncodingSpec(2, FieldEncodingPolicy.DEFAULT))));
        modelNameDescriptor = new EncodedField("modelName", EncoderUtils.asPropertyMap(EncoderUtils.encodingSpecMap(ModelAnnotated.class, new EncodingSpec(3, FieldEncodingPolicy.DEFAULT))));
    }
}
