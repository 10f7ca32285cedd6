package unnamed;

/** A waiter node in an Owner's list, linked and given its thread through FieldUpdater. */
public interface Node {
}
