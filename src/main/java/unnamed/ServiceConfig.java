package unnamed;

/**
 * Where VoiceChatService sends its notification's buttons: MainActivity sets one on the voice chat
 * channel, so "mute" and "end" go on to Dart.
 */
public final class ServiceConfig {
    public final MethodChannel channel;

    public ServiceConfig(MethodChannel channel) {
        this.channel = channel;
    }

    public final void handleAction(String action) {
        channel.invokeMethod(action, null);
    }
}
