package unnamed;

/** The side of a task that completes it. Only the first result or exception counts. */
public final class TaskSource {
    public final PendingTaskImpl task = new PendingTaskImpl();

    public final boolean setResult(Object result) {
        return task.complete(result, null);
    }

    public final boolean setException(Exception e) {
        return task.complete(null, e);
    }
}
