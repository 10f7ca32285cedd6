package unnamed;

/** Given the completer of a new future; returns a label for it. */
public interface CompleterResolver {
    Object attachCompleter(FutureCompleter completer);
}
