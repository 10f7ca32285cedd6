package unnamed;

/** The request a SuspendingWorker made, kept across suspensions. */
public interface SourceRequest {
}
