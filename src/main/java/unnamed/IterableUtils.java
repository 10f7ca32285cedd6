/*
 * Helpers for any Iterable: joining its elements into text, copying them into a new list, or
 * taking the first element.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Collection helpers. */
public final class IterableUtils {
    /** Joins the elements, each through transform when one is given; the int is a defaults mask. */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, ResultDelivery transform, int mask) {
        // A null prefix or postfix counts as empty text.
        StringBuilder out = new StringBuilder(prefix != null ? prefix : "");
        int count = 0;
        for (Object item : items) {
            // The separator goes before every element except the first, so a single element gives
            // no separator.
            if (count++ > 0) out.append(separator);
            out.append(transform != null ? transform.map(item) : item);
        }
        return out.append(postfix != null ? postfix : "").toString();
    }

    public static List toList(Iterable items) {
        List list = new ArrayList();
        for (Object item : items) list.add(item);
        return list;
    }

    public static Object first(Iterable items) {
        Iterator iterator = items.iterator();
        // An empty iterable throws instead of returning null, so a first element that is null can
        // still be returned.
        if (!iterator.hasNext()) throw new java.util.NoSuchElementException("Collection is empty.");
        return iterator.next();
    }
}
