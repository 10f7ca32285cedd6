package unnamed;

import android.media.AudioManager;

/**
 * Holds audio focus for playback. listener is the focus listener now registered with the
 * AudioManager; DeferredCallback kind 0 acts on a change only while its listener is this one.
 */
public final class AudioFocusController {
    public final AudioManager audioManager;
    public final FocusCallback onFocusGained;
    public final FocusCallback onFocusLost;
    public AudioManager.OnAudioFocusChangeListener listener;

    public AudioFocusController(AudioManager audioManager, FocusCallback onFocusGained, FocusCallback onFocusLost) {
        this.audioManager = audioManager;
        this.onFocusGained = onFocusGained;
        this.onFocusLost = onFocusLost;
    }

    // Gives focus back; later changes for the old listener are ignored.
    public final void abandonFocus() {
        if (listener != null) {
            audioManager.abandonAudioFocus(listener);
            listener = null;
        }
    }
}
