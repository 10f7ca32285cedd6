package unnamed;

/** The listener a SuspendingWorker waits on, kept across suspensions. */
public interface PushListener {
}
