package unnamed;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EncoderUtils {
    /**
     * A field's properties: the one annotation, keyed by its class.
     */
    public static HashMap annotationMap(Class type, Annotation annotation) {
        HashMap map = new HashMap();
        map.put(type, annotation);
        return map;
    }

    public static Map unmodifiable(Map map) {
        return Collections.unmodifiableMap(map);
    }

    /**
     * The prefix followed by the number, e.g. "missed:7".
     */
    public static String tagFor(int value, String prefix) {
        return prefix + value;
    }
}
