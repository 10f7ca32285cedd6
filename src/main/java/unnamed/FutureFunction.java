package unnamed;

/** Turns a value into a future of the next value. */
public interface FutureFunction {
    ObservableFuture apply(Object input);
}
