package unnamed;

/**
 * Wraps a result that may be answered off the main thread; ChannelTaskRunnable kinds 4 and 8
 * post its errors to the main thread and hand them to delegate there.
 */
public final class LoggerHolder {
    public final ChannelResult delegate;

    public LoggerHolder(ChannelResult delegate) {
        this.delegate = delegate;
    }
}
