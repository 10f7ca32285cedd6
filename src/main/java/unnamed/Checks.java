/*
 * Static helpers that throw unchecked exceptions, so a caller can end a branch it rules out with a
 * single call.
 */
package unnamed;

/** Failures for states the code rules out. */
public final class Checks {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void noWhenBranchMatched() {
        throw new IllegalStateException("No branch matched");
    }

    public static void reportNull(String message) {
        throw new NullPointerException(message);
    }

    /**
     * toIndex is exclusive, so toIndex equal to size passes; for example, toIndex 5 with size 4
     * throws.
     */
    public static void checkToIndex(int toIndex, int size) {
        if (toIndex > size) throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
    }
}
