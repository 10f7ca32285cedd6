/*
 * Continuation for a suspending Dispatcher.dispatch call. Each resume stores the result, sets the
 * sign bit of labelBits and re-enters dispatch with this object.
 */
package unnamed;

public final class DispatcherContinuation extends ContinuationImpl {

   public Object firstResult;
   public CoroutineOwner owner;
   public Object result;
   public int labelBits;
   public final Dispatcher dispatcher;

   public DispatcherContinuation(Dispatcher dispatcher, Continuation completion) {
      super(completion);
      this.dispatcher = dispatcher;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.labelBits |= Integer.MIN_VALUE;
      return this.dispatcher.dispatch(null, this);
   }
}
