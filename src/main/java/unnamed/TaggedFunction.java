package unnamed;

/**
 * A one-argument function picked by kind. Kind 1 finishes a FutureCompleter from a job's end: a
 * null cause sets null, any other cause fails it.
 */
public final class TaggedFunction {
    public final int kind;
    public final FutureCompleter completer;

    public TaggedFunction(int kind, FutureCompleter completer) {
        this.kind = kind;
        this.completer = completer;
    }

    public final Object invoke(Object cause) {
        if (cause == null) {
            completer.set(null);
        } else {
            completer.setException((Throwable) cause);
        }
        return null;
    }
}
