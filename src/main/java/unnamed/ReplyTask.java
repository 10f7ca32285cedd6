package unnamed;

/**
 * Answers a result with null once posted. Kind 4 follows a prewarmed recording and kind 5 a
 * failed prewarm; Dart goes on without it, so both answer the same.
 */
public final class ReplyTask implements Runnable {
    public final ChannelResult result;
    public final int kind;

    public ReplyTask(ChannelResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        result.success(null);
    }
}
