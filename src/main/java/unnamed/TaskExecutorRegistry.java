package unnamed;

/** The executors that task listeners run on. */
public final class TaskExecutorRegistry {
    /** The main thread; listeners added without an executor run here. */
    public static final TaskExecutor MAIN = new TaskExecutor(MainHandler.handler);
}
