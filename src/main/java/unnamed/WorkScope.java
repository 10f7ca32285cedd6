package unnamed;

/** The scope a SuspendingWorker runs in, kept across suspensions. */
public interface WorkScope {
}
