package unnamed;

/** A suspended computation, resumed with the result it waited for. */
public interface Continuation {
    void resumeWith(Object result);
}
