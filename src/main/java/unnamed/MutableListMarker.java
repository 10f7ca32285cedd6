package unnamed;

/** Marks a list type as mutable. */
public interface MutableListMarker {
}
