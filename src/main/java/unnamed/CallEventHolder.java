/*
 * Immutable holder that pairs an event payload with its result callback and the retry count passed
 * in when it is built.
 */
package unnamed;

public final class CallEventHolder {
    public final int retryCount;
    public final EventPayload payload;
    public final ResultDelivery callback;

    public CallEventHolder(EventPayload eventPayload, ResultDelivery delivery, int attempts) {
        this.retryCount = attempts;
        this.payload = eventPayload;
        this.callback = delivery;
    }
}
