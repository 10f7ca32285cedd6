/*
 * Holds one process-wide, thread-safe raw map, shared through a static field.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ConcurrentRegistry {
    public static final ConcurrentHashMap registry = new ConcurrentHashMap();
}
