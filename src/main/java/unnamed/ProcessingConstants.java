package unnamed;

public abstract class ProcessingConstants {
    public static final int VALUE;

    static {
        // Assigned here rather than inline, so VALUE is no compile-time constant and reading it
        // runs this initializer.
        VALUE = 0;
        // reading the field forces ConstantsHolder to initialize
        ConstantsHolder instance = ConstantsHolder.INSTANCE;
    }
}
