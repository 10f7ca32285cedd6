package unnamed;

/** The session a SuspendingWorker reads from, kept across suspensions. */
public interface SourceSession {
}
