/*
 * Resumes a SuspendEngine computation: invokeSuspend stores the incoming result, marks label, and
 * passes itself back to engine.execute, returning what that call returns.
 */
package unnamed;

public final class SuspendContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Object saved;
    public final SuspendEngine engine;

    public SuspendContinuation(SuspendEngine engine, Continuation completion) {
        super(completion);
        this.engine = engine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.engine.execute(null, this);
    }
}
