/*
 * Stand-in for the Flutter engine and its Dart app: it routes a call from Dart to the handler
 * registered for the channel name, and hands what native code sends to Dart to whoever plays
 * Dart (the start, or a test).
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ChannelHub {
    /** Whoever plays Dart. */
    public interface Dart {
        void receive(String channel, String method, Object arguments);
    }

    public static final Map<String, MethodCallHandler> handlers = new HashMap<>();
    public static Dart dart;

    public static void register(String channel, MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** A call as Dart makes it; a channel with no handler answers notImplemented. */
    public static void call(String channel, String method, Object arguments, MethodResult result) {
        MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }

    public static void sendToDart(String channel, String method, Object arguments) {
        Dart receiver = dart;
        if (receiver != null) receiver.receive(channel, method, arguments);
    }
}
