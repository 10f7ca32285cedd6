package unnamed;

// How an incoming call rings: through its notification channel, by the app's own player and
// vibration, by vibration only, or not at all.
public enum RingMode {
    CHANNEL,
    SILENT,
    SOUND_AND_VIBRATE,
    VIBRATE
}
