package unnamed;

/** The plaintext of a push payload: the JSON that PushNotifier.handlePushPayload reads. */
public final class DecryptedMessage implements DecryptOutcome {
    public final String text;

    public DecryptedMessage(String text) {
        this.text = text;
    }
}
