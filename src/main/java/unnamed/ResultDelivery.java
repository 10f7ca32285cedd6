package unnamed;

/** A function of one value, as lambdas and callbacks take it. */
public interface ResultDelivery {
    Object map(Object value);
}
