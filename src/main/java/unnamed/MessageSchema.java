package unnamed;

/** The default instance of a message type that a MessageInfo describes. */
public interface MessageSchema {
}
