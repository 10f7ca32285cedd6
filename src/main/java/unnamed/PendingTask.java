package unnamed;

import java.util.concurrent.Executor;

/** A result that comes later: a value or an exception. PendingTaskImpl is the one kind. */
public interface PendingTask {
    boolean isSuccessful();

    Exception getException();

    PendingTaskImpl addSuccessListener(Executor executor, SuccessListener listener);
}
