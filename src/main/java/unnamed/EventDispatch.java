package unnamed;

import java.util.Map;

// Sends one recorded call event to Dart on the main thread. Without a channel (no activity yet)
// the event is dropped; Dart then asks takePendingCall.
public final class EventDispatch implements Runnable {
    public final String method;
    public final Map args;

    // kind is 7, the only kind the merged lambda class is built with.
    public EventDispatch(int kind, String method, Map args) {
        this.method = method;
        this.args = args;
    }

    @Override
    public final void run() {
        MethodChannel channel = CallManager.callChannel;
        if (channel != null) {
            channel.invokeMethod(method, args);
        }
    }
}
