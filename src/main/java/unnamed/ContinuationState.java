/*
 * Holds the locals of a suspended SuspendingWorker.invoke call between suspension points. On
 * resume, invokeSuspend saves the result and flags the state as resumed, then calls the owner's
 * invoke again with this object as its continuation.
 */
package unnamed;

public final class ContinuationState extends ContinuationImpl {
    public String tag;
    public AutoCloseable resource;
    public final SuspendingWorker owner;
    public Object pendingResult;
    /**
     * Besides the resumption marker that invokeSuspend sets, these bits belong to the owner's
     * invoke.
     */
    public int stateFlags;
    public SourceSession sourceSession;
    public PushListener sourceResult;
    public SourceRequest sourceRequest;
    public long startTime;
    public WorkScope scope;

    public ContinuationState(SuspendingWorker suspendingWorker, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = suspendingWorker;
    }

    @Override // unnamed.ContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        // the high bit marks the call as a resumption
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.invoke(null, null, null, this);
    }
}
