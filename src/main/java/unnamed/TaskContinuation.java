package unnamed;

/** Makes the next task from one that ended; see PendingTaskImpl.continueWithTask. */
public interface TaskContinuation {
    Object then(PendingTask task) throws Exception;
}
