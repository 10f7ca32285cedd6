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
}
