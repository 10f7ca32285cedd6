/*
 * Builds insertion-ordered maps, either from key-value pairs, where a repeated key keeps its later
 * value, or by merging two maps.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapBuilder {
    public static Map of(KeyValue... pairs) {
        Map map = new LinkedHashMap();
        for (KeyValue pair : pairs) map.put(pair.key, pair.value);
        return map;
    }

    /**
     * On a shared key, second's value wins but keeps first's position.
     */
    public static Map merge(Map first, Map second) {
        Map map = new LinkedHashMap(first);
        map.putAll(second);
        return map;
    }
}
