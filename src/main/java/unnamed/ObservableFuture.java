package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * A result that comes later, set once through its FutureCompleter. Each listener runs once on its
 * executor: when the result is set, or at once when added to a future that is already done.
 */
public class ObservableFuture {
    private boolean done;
    private Object value;
    private Throwable failure;
    private ArrayList<Runnable> waiting = new ArrayList<>();

    final boolean complete(Object value, Throwable failure) {
        ArrayList<Runnable> ready;
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            this.value = value;
            this.failure = failure;
            ready = waiting;
            waiting = null;
            notifyAll();
        }
        for (Runnable listener : ready) {
            listener.run();
        }
        return true;
    }

    public final void addListener(Runnable listener, Executor executor) {
        Runnable call = () -> executor.execute(listener);
        synchronized (this) {
            if (!done) {
                waiting.add(call);
                return;
            }
        }
        call.run();
    }

    /** Waits for the result; a failure comes back wrapped in ExecutionException. */
    public final synchronized Object get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return value;
    }
}
