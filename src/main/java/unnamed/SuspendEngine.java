package unnamed;

/** An owner that SuspendContinuation re-enters with its saved state. */
public interface SuspendEngine {
    Object execute(Object input, SuspendContinuation continuation);
}
