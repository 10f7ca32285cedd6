package unnamed;

/**
 * A transport context's priority; the store keeps its number.
 */
public enum PriorityCodec {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    public static PriorityCodec fromValue(int value) {
        PriorityCodec[] all = values();
        if (value < 0 || value >= all.length) {
            throw new IllegalArgumentException("Unknown priority " + value);
        }
        return all[value];
    }
}
