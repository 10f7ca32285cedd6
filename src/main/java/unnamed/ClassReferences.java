package unnamed;

public final class ClassReferences {
    /** The class as Kotlin code names it; on the JVM it is the class itself. */
    public static Class kotlinClass(Class type) {
        return type;
    }
}
