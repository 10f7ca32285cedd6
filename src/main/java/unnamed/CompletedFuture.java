package unnamed;

/** A future that is done from the start. */
public final class CompletedFuture extends ObservableFuture {
    public static final CompletedFuture NULL_RESULT = new CompletedFuture(null);

    public CompletedFuture(Object value) {
        complete(value, null);
    }
}
