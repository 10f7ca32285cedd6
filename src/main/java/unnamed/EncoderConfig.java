package unnamed;

import java.lang.annotation.Annotation;

/**
 * An EncodedDataType value built in code: the tag and the integer encoding.
 */
public record EncoderConfig(int tag, EncodingStrategy intEncoding) implements EncodedDataType {
    @Override
    public Class<? extends Annotation> annotationType() {
        return EncodedDataType.class;
    }
}
