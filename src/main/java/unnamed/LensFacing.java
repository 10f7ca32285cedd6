/*
 * Two lens directions, REAR and FRONT, each holding a raw int, 0 and 1 respectively, which getRaw
 * returns.
 */
package unnamed;

public enum LensFacing {
    REAR(0),
    FRONT(1);

    private static final EnumEntryList ENTRIES = new ArrayEnumEntryList(values());
    public static final LensFacingCompanion Companion = new LensFacingCompanion();
    private final int raw;

    private LensFacing(int value) {
        this.raw = value;
    }

    public final int getRaw() {
        return this.raw;
    }
}
