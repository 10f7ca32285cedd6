/*
 * Maps BufferOverflowStrategy constants to switch case numbers by ordinal: SUSPEND gets 1,
 * DROP_LATEST 2, DROP_OLDEST 3, and any other constant 0.
 */
package unnamed;

public abstract class BufferOverflowMapping {
    public static final int[] CASE_BY_ORDINAL;

    static {
        int[] ordinals = new int[BufferOverflowStrategy.values().length];
        try {
            // Each catch leaves that slot at 0 if the constant is absent at runtime.
            ordinals[BufferOverflowStrategy.SUSPEND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[BufferOverflowStrategy.DROP_LATEST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[BufferOverflowStrategy.DROP_OLDEST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        CASE_BY_ORDINAL = ordinals;
    }
}
