package unnamed;

/**
 * Base of the continuations that keep an owner's state between suspensions. resumeWith re-enters
 * the owner through invokeSuspend; unless the owner suspended again, its result resumes
 * completion.
 */
public abstract class ContinuationImpl implements Continuation {
    public final Continuation completion;

    public ContinuationImpl(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public final void resumeWith(Object result) {
        Object outcome = invokeSuspend(result);
        if (outcome != Sentinels.COROUTINE_SUSPENDED && completion != null) {
            completion.resumeWith(outcome);
        }
    }
}
