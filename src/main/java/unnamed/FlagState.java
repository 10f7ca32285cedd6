package unnamed;

/** A listener state that FieldUpdater swaps atomically on an Owner. */
public interface FlagState {
}
