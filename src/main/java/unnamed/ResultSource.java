package unnamed;

/** Values of a capture, each under the key TypeKeys gives for its type. */
public interface ResultSource {
    Object get(Object key);
}
