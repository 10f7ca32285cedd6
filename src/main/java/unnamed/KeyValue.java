package unnamed;

/** A key and its value, as maps are built from them. */
public final class KeyValue {
    public final String first;
    public final Object second;

    public KeyValue(String first, Object second) {
        this.first = first;
        this.second = second;
    }
}
