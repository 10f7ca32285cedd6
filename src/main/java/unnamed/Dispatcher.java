package unnamed;

/** An owner that DispatcherContinuation re-enters with its saved state. */
public interface Dispatcher {
    Object dispatch(CoroutineOwner owner, DispatcherContinuation continuation);
}
