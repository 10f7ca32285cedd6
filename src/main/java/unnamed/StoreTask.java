package unnamed;

/**
 * Work on an event store; TaggedDelegate tag 20 runs it.
 */
public final class StoreTask {
    public final EventStore store;

    public StoreTask(EventStore store) {
        this.store = store;
    }
}
