package unnamed;

/** The one instance that ProcessingConstants makes sure is loaded before its constants are read. */
public final class ConstantsHolder {
    public static final ConstantsHolder INSTANCE = new ConstantsHolder();
}
