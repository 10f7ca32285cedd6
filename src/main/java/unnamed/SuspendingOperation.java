package unnamed;

/** An owner that ResumingContinuation re-enters with its saved state. */
public interface SuspendingOperation {
    Object invoke(long value, ResumingContinuation continuation);
}
