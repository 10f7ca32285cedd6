/*
 * Unwraps values that may hold the MISSING_SEGMENT sentinel, calling Checks.fail instead of
 * casting when the sentinel is passed.
 */
package unnamed;

public abstract class SegmentKt {
    public static final Segment asSegment(Object obj) {
        if (obj != Sentinels.MISSING_SEGMENT) {
            return (Segment) obj;
        }
        Checks.fail("Does not contain segment");
        return null;
    }

    public static final boolean isMissingSegment(Object obj) {
        return obj == Sentinels.MISSING_SEGMENT;
    }
}
