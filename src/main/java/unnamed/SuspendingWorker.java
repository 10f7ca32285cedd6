package unnamed;

/** An owner that ContinuationState re-enters with its saved state. */
public interface SuspendingWorker {
    Object invoke(Object first, Object second, Object third, ContinuationState continuation);
}
