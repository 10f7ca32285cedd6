package unnamed;

/**
 * Four values handed on together; what each one is depends on the user.
 */
public final class ValueBundle {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ValueBundle(Object first, Object second, Object third, Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
