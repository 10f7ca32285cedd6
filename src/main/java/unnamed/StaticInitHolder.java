package unnamed;

/**
 * Loading this class runs Bootstrap.init, and the JVM runs it only once per class initialization.
 */
public final class StaticInitHolder implements Initializer {
    static {
        Bootstrap.init();
    }
}
