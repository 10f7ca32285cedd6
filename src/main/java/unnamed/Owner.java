package unnamed;

/** What FieldUpdater updates: holds a value, a listener state and a list of waiter Nodes. */
public interface Owner {
}
