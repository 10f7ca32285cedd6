/*
 * Static helpers: null-tolerant equality, and an exception that names a lateinit property read
 * before it was set.
 */
package unnamed;

/** Equality that takes null on either side. */
public final class Strings {
    public static boolean areEqual(Object first, Object second) {
        // Two nulls compare equal.
        return first == null ? second == null : first.equals(second);
    }

    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
