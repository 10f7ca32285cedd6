package unnamed;

/** The side of an ObservableFuture that sets its result. Only the first result counts. */
public final class FutureCompleter {
    public final ObservableFuture future = new ObservableFuture();

    public final boolean set(Object value) {
        return future.complete(value, null);
    }

    public final boolean setException(Throwable failure) {
        return future.complete(null, failure);
    }
}
