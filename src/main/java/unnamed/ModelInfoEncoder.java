/*
 * Encoder that writes a ModelInfo through an ObjectEncoderContext as three fields. Each field is
 * described by a FieldDescriptor whose EncodedDataType annotation carries a tag: modelType 1,
 * isSuccessful 2 and modelName 3. The descriptors are built in the static block and read on every
 * encode call.
 */
package unnamed;

import java.io.IOException;

public final class ModelInfoEncoder implements ObjectEncoder {
    public static final ModelInfoEncoder INSTANCE = new ModelInfoEncoder();
    public static final FieldDescriptor modelTypeDescriptor;

    public static final FieldDescriptor isSuccessfulDescriptor;

    public static final FieldDescriptor modelNameDescriptor;

    @Override
    public final void encode(Object object, Object ctx) throws IOException {
        // Any argument other than a ModelInfo and an ObjectEncoderContext fails here with
        // ClassCastException.
        ModelInfo mi = (ModelInfo) object;
        ObjectEncoderContext context = (ObjectEncoderContext) ctx;
        // Fields are added in tag order, and modelName is added with a null value.
        context.add(modelTypeDescriptor, mi.modelType);
        context.add(isSuccessfulDescriptor, mi.isSuccessful);
        context.add(modelNameDescriptor, null);
    }

    static {
        modelTypeDescriptor = new FieldDescriptor("modelType", EncoderUtils.unmodifiable(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(1, EncodingStrategy.DEFAULT))));
        isSuccessfulDescriptor = new FieldDescriptor("isSuccessful", EncoderUtils.unmodifiable(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(2, EncodingStrategy.DEFAULT))));
        modelNameDescriptor = new FieldDescriptor("modelName", EncoderUtils.unmodifiable(EncoderUtils.annotationMap(EncodedDataType.class, new EncoderConfig(3, EncodingStrategy.DEFAULT))));
    }
}
