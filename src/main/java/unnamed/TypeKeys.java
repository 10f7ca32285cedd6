package unnamed;

public final class TypeKeys {
    /** The key a value of the type is kept under: the type itself. */
    public static Object keyOf(Class type) {
        return type;
    }
}
