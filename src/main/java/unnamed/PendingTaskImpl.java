package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * A task that TaskSource completes once. Each listener runs once on its executor: at completion,
 * or at once when it is added to a task that has already ended.
 */
public final class PendingTaskImpl implements PendingTask {
    private boolean done;
    private Object result;
    private Exception exception;
    private ArrayList<Runnable> waiting = new ArrayList<>();

    final boolean complete(Object result, Exception exception) {
        ArrayList<Runnable> ready;
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            this.result = result;
            this.exception = exception;
            ready = waiting;
            waiting = null;
        }
        for (Runnable listener : ready) {
            listener.run();
        }
        return true;
    }

    public final synchronized boolean isDone() {
        return done;
    }

    @Override
    public final synchronized boolean isSuccessful() {
        return done && exception == null;
    }

    @Override
    public final synchronized Exception getException() {
        return exception;
    }

    public final synchronized Object getResult() {
        return result;
    }

    private PendingTaskImpl add(Executor executor, Runnable listener) {
        Runnable call = () -> executor.execute(listener);
        synchronized (this) {
            if (!done) {
                waiting.add(call);
                return this;
            }
        }
        call.run();
        return this;
    }

    @Override
    public final PendingTaskImpl addSuccessListener(Executor executor, SuccessListener listener) {
        return add(executor, () -> {
            if (isSuccessful()) listener.onSuccess(getResult());
        });
    }

    public final PendingTaskImpl addFailureListener(Executor executor, FailureListener listener) {
        return add(executor, () -> {
            Exception e = getException();
            if (e != null) listener.onFailure(e);
        });
    }

    public final PendingTaskImpl addCompleteListener(Executor executor, CompleteListener listener) {
        return add(executor, () -> listener.onComplete(this));
    }

    /** Without an executor the listener runs on the main thread. */
    public final PendingTaskImpl whenComplete(CompleteListener listener) {
        return addCompleteListener(TaskExecutorRegistry.MAIN, listener);
    }

    /**
     * The task that continuation makes from this one once it ends, on the thread that ends it. A
     * continuation that throws fails the new task.
     */
    public final PendingTaskImpl continueWithTask(TaskContinuation continuation) {
        TaskSource next = new TaskSource();
        addCompleteListener(Runnable::run, task -> {
            try {
                ((PendingTaskImpl) continuation.then(task)).addCompleteListener(Runnable::run, last -> {
                    if (last.isSuccessful()) next.setResult(((PendingTaskImpl) last).getResult());
                    else next.setException(last.getException());
                });
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.task;
    }
}
