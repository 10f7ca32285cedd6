package unnamed;

/** What is known of a failed capture, by TypeKeys key. */
public interface FailureProvider {
    Object get(Object key);
}
