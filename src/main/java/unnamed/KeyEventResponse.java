package unnamed;

/** Waits for Dart to say whether it handled a key event; complete gives the answer. */
public interface KeyEventResponse {
    void complete(boolean handled);
}
