/*
 * One shared immutable empty map; writing to it throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class EmptyArguments {
    public static final Map MAP = Collections.emptyMap();
}
