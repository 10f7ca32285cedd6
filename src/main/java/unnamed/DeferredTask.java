/*
 * Queued per listener; run reads the capture config id from the context only when it runs, then
 * casts detail by kind.
 */
package unnamed;

/** Hands a listener its capture's result (kind 1, a ResultWrapper) or failure (kind 2). */
public final class DeferredTask implements Runnable {
    public final ListenerKey key;
    public final CaptureContext context;
    public final Object detail;
    public final int kind;

    public DeferredTask(ListenerKey key, CaptureSessionDispatcher dispatcher, CaptureContext context, Object detail, int kind) {
        this.key = key;
        this.context = context;
        this.detail = detail;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int id = CaptureSessionDispatcher.getCaptureConfigId(context);
        // Any kind other than 1 takes the failure branch, so detail must then be a RequestFailure
        // or the cast throws.
        if (kind == 1) {
            key.onCaptureCompleted(id, (ResultWrapper) detail);
        } else {
            key.onCaptureFailed(id, (RequestFailure) detail);
        }
    }
}
