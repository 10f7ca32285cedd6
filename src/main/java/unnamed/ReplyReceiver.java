package unnamed;

/** Takes Dart's reply to a message native code sent it. */
public interface ReplyReceiver {
    void reply(Object message);
}
