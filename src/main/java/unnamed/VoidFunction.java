package unnamed;

/** A function of one value whose result is only Void. */
public interface VoidFunction {
    Object applyVoid(Object input);
}
