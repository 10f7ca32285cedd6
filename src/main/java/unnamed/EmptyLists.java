/*
 * One shared immutable empty list; any add throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyLists {
    public static final List EMPTY_LIST = Collections.emptyList();
}
