/*
 * Clamps a value into min..max; when min exceeds max, min comes back.
 */
package unnamed;

public final class Ranges {
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
