package unnamed;

public final class CaptureConfigKey {
    /** The request parameter that holds the CaptureOptions. */
    public static final Object KEY = TypeKeys.keyOf(CaptureOptions.class);
}
