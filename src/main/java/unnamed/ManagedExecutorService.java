/*
 * ExecutorService that forwards every call to one ThreadPoolExecutor and adds an AutoCloseable
 * close. close shuts the pool down and blocks until it terminates, so a try-with-resources block
 * ends only once the pool has terminated. The other methods pass arguments and results through
 * unchanged, so state such as shutdown status lives only in the wrapped pool.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ManagedExecutorService implements ExecutorService, AutoCloseable {
    public static volatile int counter;
    /**
     * Owned by this wrapper: close shuts it down, so it should not be shared with code that still
     * submits work.
     */
    public final ThreadPoolExecutor executor;

    public ManagedExecutorService(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void close() {
        if ((ExecutorService) this != ForkJoinPool.commonPool()) {
            ThreadPoolExecutor pool = this.executor;
            // An already terminated pool makes close return at once without touching it.
            boolean terminated = pool.isTerminated();
            if (!terminated) {
                this.shutdown();
                boolean interrupted = false;

                do {
                    try {
                        // Waits in one-day slices and loops, so close keeps blocking for as long
                        // as the pool has not terminated.
                        terminated = pool.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        // On the first interrupt, shutdownNow is called once to interrupt running
                        // workers and drop queued tasks. Later interrupts just continue the wait.
                        if (!interrupted) {
                            this.shutdownNow();
                            interrupted = true;
                        }
                    }
                } while (!terminated);

                // The interrupt status cleared by awaitTermination is restored before returning,
                // so callers still see it.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }

    }

    @Override
    public void execute(Runnable r) {
        this.executor.execute(r);
    }

    @Override
    public List invokeAll(Collection tasks) throws InterruptedException {
        return this.executor.invokeAll(tasks);
    }

    @Override
    public List invokeAll(Collection tasks, long timeout, TimeUnit unit)
            throws InterruptedException {
        return this.executor.invokeAll(tasks, timeout, unit);
    }

    @Override
    public Object invokeAny(Collection tasks)
            throws InterruptedException, ExecutionException {
        return this.executor.invokeAny(tasks);
    }

    @Override
    public Object invokeAny(Collection tasks, long timeout,
                                   TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return this.executor.invokeAny(tasks, timeout, unit);
    }

    @Override
    public boolean isShutdown() {
        return this.executor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return this.executor.isTerminated();
    }

    @Override
    public void shutdown() {
        this.executor.shutdown();
    }

    @Override
    public List shutdownNow() {
        return this.executor.shutdownNow();
    }

    @Override
    public Future submit(Callable task) {
        return this.executor.submit(task);
    }

    @Override
    public Future submit(Runnable task) {
        return this.executor.submit(task);
    }

    @Override
    public Future submit(Runnable task, Object result) {
        return this.executor.submit(task, result);
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit)
            throws InterruptedException {
        return this.executor.awaitTermination(timeout, unit);
    }

    @Override
    public String toString() {
        return this.executor.toString();
    }
}
