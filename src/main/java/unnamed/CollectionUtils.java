/*
 * copyOf keeps the collection's iteration order and drops duplicates, as LinkedHashSet does.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CollectionUtils {
    public static Set copyOf(Collection items) {
        return new LinkedHashSet(items);
    }
}
