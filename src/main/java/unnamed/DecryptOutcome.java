package unnamed;

/** What PushPayloadDecryptor gives: a DecryptedMessage or a DecryptStatus. */
public interface DecryptOutcome {
}
