package unnamed;

/** One segment of a segmented list, as SegmentKt unwraps it. */
public interface Segment {
}
