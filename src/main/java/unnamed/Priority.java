package unnamed;

/**
 * A transport context's priority; the store keeps its number.
 */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    public static Priority fromValue(int value) {
        Priority[] all = values();
        if (value < 0 || value >= all.length) {
            throw new IllegalArgumentException("Unknown priority " + value);
        }
        return all[value];
    }
}
