package unnamed;

/** What an audio output does when focus goes: nothing, pause, or pause and resume after. */
public enum PauseMode {
    NONE,
    PAUSE,
    PAUSE_RESUME
}
