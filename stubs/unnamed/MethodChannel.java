/*
 * Stand-in for the Flutter engine's channel in the native-to-Dart direction: each event is a
 * method call that the hub hands to whoever plays Dart.
 */
package unnamed;

public final class MethodChannel {
    public final String channel;

    public MethodChannel(String channel) {
        this.channel = channel;
    }

    public final void invokeMethod(String method, Object arguments) {
        ChannelHub.sendToDart(channel, method, arguments);
    }

    /**
     * The same, with the answer of Dart's handler: notImplemented while nobody plays Dart, else
     * success with the null that a handler returning nothing gives.
     */
    public final void invokeMethod(String method, Object arguments, ChannelResult callback) {
        if (ChannelHub.dart == null) {
            callback.notImplemented();
            return;
        }
        ChannelHub.sendToDart(channel, method, arguments);
        callback.success(null);
    }
}
