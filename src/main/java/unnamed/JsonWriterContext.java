package unnamed;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes values as JSON. Text, numbers, booleans and null are written as they are, a collection
 * as an array. Any other value is turned into a plain one by its class's value encoder, or else
 * written as an object by its class's ObjectEncoder (or the fallback), each field under its
 * descriptor's name.
 */
public final class JsonWriterContext implements ObjectEncoderContext {
    public final Writer writer;
    private final JsonWriter json;
    private final Map objectEncoders;
    private final Map valueEncoders;
    private final ObjectEncoder fallbackEncoder;
    private final boolean ignoreNullValues;

    public JsonWriterContext(Writer writer, Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.writer = writer;
        this.json = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public final void add(Object value) throws IOException {
        if (value == null) {
            json.nullValue();
        } else if (value instanceof CharSequence) {
            json.value(value.toString());
        } else if (value instanceof Boolean) {
            json.value((Boolean) value);
        } else if (value instanceof Number) {
            json.value((Number) value);
        } else if (value instanceof Collection) {
            json.beginArray();
            for (Object item : (Collection) value) {
                add(item);
            }
            json.endArray();
        } else if (valueEncoders.containsKey(value.getClass())) {
            add(((ResultDelivery) valueEncoders.get(value.getClass())).map(value));
        } else {
            ObjectEncoder encoder = (ObjectEncoder) objectEncoders.get(value.getClass());
            if (encoder == null) {
                encoder = fallbackEncoder;
            }
            if (encoder == null) {
                throw new EncodingFailure("No encoder for " + value.getClass().getName());
            }
            json.beginObject();
            encoder.encode(value, this);
            json.endObject();
        }
    }

    @Override
    public final void add(FieldDescriptor field, Object value) throws IOException {
        if (value == null && ignoreNullValues) {
            return;
        }
        json.name(field.name);
        add(value);
    }

    // Hands what is written on to the writer.
    public final void finish() throws IOException {
        json.flush();
    }
}
