package unnamed;

public final class FutureFactory {
    /** A new future whose completer the resolver gets; a resolver that throws fails the future. */
    public static ObservableFuture create(CompleterResolver resolver) {
        FutureCompleter completer = new FutureCompleter();
        try {
            resolver.attachCompleter(completer);
        } catch (Exception e) {
            completer.setException(e);
        }
        return completer.future;
    }
}
