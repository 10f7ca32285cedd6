package unnamed;

/** What AudioFocusController runs when focus is gained or lost. */
public interface FocusCallback {
    void run();
}
