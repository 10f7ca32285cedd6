package unnamed;

/** Tells a listener how far its capture has progressed. */
public final class ListenerTask implements Runnable {
    public final ListenerKey key;
    public final CaptureContext context;
    public final int progress;

    // The dispatcher is not kept: the config id comes from the context alone.
    public ListenerTask(ListenerKey key, CaptureSessionDispatcher dispatcher, CaptureContext context, int progress) {
        this.key = key;
        this.context = context;
        this.progress = progress;
    }

    @Override
    public final void run() {
        key.onCaptureProgressed(CaptureSessionDispatcher.getCaptureConfigId(context), progress);
    }
}
