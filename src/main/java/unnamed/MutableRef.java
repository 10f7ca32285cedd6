package unnamed;

/** A value that lambdas share and may replace. */
public final class MutableRef {
    public Object value;
}
