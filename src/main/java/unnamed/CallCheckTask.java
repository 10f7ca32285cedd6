package unnamed;

// What the call server answered to a push signal for call. Kinds 0 ("rang", "decline") and 1 (the
// check after the incoming timeout) end the unanswered active call when the server no longer has
// it. Kind 2 (the check of a pending push call) rings the call unless the server answered DEAD or
// LIMITED.
public final class CallCheckTask implements ResultDelivery {
    public final int kind;
    public final CallRecord call;

    public CallCheckTask(int kind, CallRecord call) {
        this.kind = kind;
        this.call = call;
    }

    @Override
    public final Object map(Object result) {
        ResultValue state = (ResultValue) result;
        if (kind != 2) {
            CallManager.onSessionClosed(call, state);
        } else if (CallManager.pendingCall == call) {
            // A pending call that Dart reported meanwhile is no longer pending. The call stops
            // being pending even when it has no ring time left.
            CallManager.pendingCall = null;
            if (state == ResultValue.LIVE || state == ResultValue.NETWORK_ERROR) {
                CallManager.startIncomingCall(call);
            }
        }
        return null;
    }
}
