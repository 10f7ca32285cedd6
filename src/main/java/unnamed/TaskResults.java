/*
 * Makes tasks that are already finished when returned: a fresh TaskSource is completed first, then
 * its task is handed out.
 */
package unnamed;

/** Tasks that are done from the start. */
public final class TaskResults {
    public static PendingTaskImpl forResult(Object result) {
        TaskSource source = new TaskSource();
        source.setResult(result);
        return source.task;
    }

    public static PendingTaskImpl forException(Exception e) {
        TaskSource source = new TaskSource();
        source.setException(e);
        return source.task;
    }
}
