package unnamed;

/** What a Dispatcher dispatches for. */
public interface CoroutineOwner {
}
