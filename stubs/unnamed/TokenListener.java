/*
 * Stand-in for the Flutter engine's channel in the native-to-Dart direction: each event is a
 * method call that the hub hands to whoever plays Dart.
 */
package unnamed;

public final class TokenListener {
    public final String channel;

    public TokenListener(String channel) {
        this.channel = channel;
    }

    public final void onEvent(String method, Object arguments) {
        ChannelHub.sendToDart(channel, method, arguments);
    }

    /**
     * The same, with the answer of Dart's handler: notImplemented while nobody plays Dart, else
     * success with the null that a handler returning nothing gives.
     */
    public final void onEvent(String method, Object arguments, ChannelResult callback) {
        if (ChannelHub.dart == null) {
            callback.notImplemented();
            return;
        }
        ChannelHub.sendToDart(channel, method, arguments);
        callback.success(null);
    }
}
