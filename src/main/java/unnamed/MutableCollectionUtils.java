package unnamed;

import java.util.Iterator;

public final class MutableCollectionUtils {
    /** Removes each element for which the predicate answers removeWhen; true when any went. */
    public static boolean filterInPlace(Iterable items, ResultDelivery predicate, boolean removeWhen) {
        boolean removed = false;
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            if (((Boolean) predicate.map(iterator.next())).booleanValue() == removeWhen) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }
}
