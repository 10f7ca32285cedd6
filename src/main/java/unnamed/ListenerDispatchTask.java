/*
 * A Runnable that reports one capture's start or cancellation to a listener, with the config id
 * taken from the capture context when it runs.
 */
package unnamed;

/** Tells a listener that its capture started (kind 0) or was cancelled (kind 1). */
public final class ListenerDispatchTask implements Runnable {
    public final ListenerKey key;
    public final CaptureContext context;
    public final int kind;

    public ListenerDispatchTask(ListenerKey key, CaptureSessionDispatcher dispatcher, CaptureContext context, int kind) {
        this.key = key;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int id = CaptureSessionDispatcher.getCaptureConfigId(context);
        if (kind == 0) {
            key.onCaptureStarted(id);
        } else {
            key.onCaptureCancelled(id);
        }
    }
}
