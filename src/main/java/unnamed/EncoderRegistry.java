package unnamed;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps the field properties that encoder classes register as they load, in load order.
 */
public final class EncoderRegistry {
    private static final ArrayList<Map> registered = new ArrayList<>();

    public static synchronized void register(Map properties) {
        registered.add(properties);
    }
}
