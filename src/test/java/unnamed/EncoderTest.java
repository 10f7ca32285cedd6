/*
 * Checks the JSON writer context for the ModelInfo encoder's null handling and for classes that
 * reach value encoders or the fallback. Output is read only after finish().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncoderTest {
    /**
     * Only ModelInfo has an object encoder; other classes depend on valueEncoders or fallback, and
     * fallback may be null.
     */
    private static String write(Object value, Map valueEncoders, ObjectEncoder fallback, boolean ignoreNullValues) throws IOException {
        Map encoders = new HashMap();
        encoders.put(ModelInfo.class, ModelInfoEncoder.INSTANCE);
        StringWriter out = new StringWriter();
        JsonWriterContext context = new JsonWriterContext(out, encoders, valueEncoders, fallback, ignoreNullValues);
        context.add(value);
        context.finish();
        return out.toString();
    }

    @Test
    public void nullFieldsAreWrittenOrLeftOutAsConfigured() throws IOException {
        ModelInfo info = new ModelInfo("barcode", true);
        // With ignoreNullValues false the null modelName is written as null; with true it is left
        // out.
        assertEquals("{\"modelType\":\"barcode\",\"isSuccessful\":true,\"modelName\":null}", write(info, new HashMap(), null, false));
        assertEquals("{\"modelType\":\"barcode\",\"isSuccessful\":true}", write(info, new HashMap(), null, true));
    }

    @Test
    public void otherClassesGoThroughValueEncodersOrTheFallback() throws IOException {
        Map names = new HashMap();
        names.put(Priority.class, (ResultDelivery) value -> ((Priority) value).name());
        // Priority goes through its value encoder and is written as its name string, while the
        // integer 1 is written as a plain number.
        assertEquals("[\"HIGHEST\",1]", write(List.of(Priority.HIGHEST, 1), names, null, true));

        ObjectEncoder byName = (value, context) -> ((ObjectEncoderContext) context).add(FieldDescriptor.of("type"), value.getClass().getSimpleName());
        assertEquals("[{\"type\":\"CacheStats\"}]", write(List.of(new CacheStats(1, 2)), new HashMap(), byName, true));
        // With no matching encoder and no fallback, writing CacheStats throws EncodingFailure.
        assertThrows(EncodingFailure.class, () -> write(List.of(new CacheStats(1, 2)), new HashMap(), null, true));
    }
}
