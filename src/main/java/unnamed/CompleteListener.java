package unnamed;

/** Told when a task ends, whether it succeeded or failed. */
public interface CompleteListener {
    void onComplete(PendingTask task);
}
