package unnamed;

import java.util.Map;

/**
 * What JsonWriterContext writes with: an ObjectEncoder per class, a ResultDelivery per class that
 * turns a value into a plain one, the encoder for classes with neither (null: none), and whether
 * null fields are left out.
 */
public final class JsonEncoderConfig {
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ObjectEncoder fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonEncoderConfig(Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
