package unnamed;

/**
 * Wraps a result that may be answered off the main thread; ChannelTaskRunnable kinds 4 and 8
 * post its errors to the main thread and hand them to delegate there.
 */
public final class MainThreadResult {
    public final ChannelResult delegate;

    public MainThreadResult(ChannelResult delegate) {
        this.delegate = delegate;
    }
}
