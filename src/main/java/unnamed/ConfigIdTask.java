package unnamed;

/** Kind 2: tells a listener that a request with its config id was created. */
public final class ConfigIdTask implements Runnable {
    public final ListenerKey key;
    public final int captureConfigId;
    public final int kind;

    public ConfigIdTask(ListenerKey key, int captureConfigId, int kind) {
        this.key = key;
        this.captureConfigId = captureConfigId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        key.onRequestCreated(captureConfigId);
    }
}
