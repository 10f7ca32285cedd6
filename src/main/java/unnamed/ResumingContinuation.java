/*
 * Continuation that records the resume result in input, flags label, and re-enters owner.invoke
 * with 0L and itself.
 */
package unnamed;

public final class ResumingContinuation extends ContinuationImpl {
    public CallState state;
    public final SuspendingOperation owner;
    public Object input;
    public int label;

    public ResumingContinuation(SuspendingOperation operation, Continuation completion) {
        super(completion);
        owner = operation;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        // high bit marks the call as resumed
        this.label |= Integer.MIN_VALUE;
        // Returns whatever owner.invoke returns, passing it straight back to the caller.
        return owner.invoke(0L, this);
    }
}
