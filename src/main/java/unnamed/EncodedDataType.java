package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A field's place in the encoded layout: its tag and how its integers are written. Field
 * descriptors keep it in their properties under this class.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedDataType {
    int tag();

    EncodingStrategy intEncoding();
}
