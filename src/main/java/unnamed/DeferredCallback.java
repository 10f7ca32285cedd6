/*
 * Holds one of two callbacks until call() runs; kind is fixed by the constructor used. Kind 0
 * reacts to an audio focus change for an AudioFocusController, but only when the listener stored
 * in the MutableRef is still the controller's current listener. Kind 1 turns a numeric code into
 * an error string and reports it with a message to a ChannelResult. Both paths return
 * NoResult.INSTANCE.
 */
package unnamed;

import android.media.AudioManager;

public final class DeferredCallback implements Action {
    public final int kind;
    public final Object target;
    public final Object payload;
    /**
     * For kind 0 this is the focus change value; for kind 1 it is the value that is mapped to an
     * error string.
     */
    public final int code;

    public DeferredCallback(AudioFocusController controller, MutableRef holder, int focusChange) {
        kind = 0;
        this.target = controller;
        this.payload = holder;
        this.code = focusChange;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        Object payload = this.payload;
        int code = this.code;
        Object target = this.target;
        switch (kind) {
            case 0: {
                AudioFocusController controller = (AudioFocusController) target;
                MutableRef listener = ((MutableRef) payload);
                AudioManager.OnAudioFocusChangeListener activeListener = controller.listener;
                FocusCallback onFocusLost = controller.onFocusLost;
                Object registered = listener.value;
                // An unset holder is reported through throwUninitialized. The throw null after it
                // ends the branch with a NullPointerException if that call returns.
                if (registered == null) {
                    Strings.throwUninitialized("listener");
                    throw null;
                } else if (activeListener == (AudioManager.OnAudioFocusChangeListener) registered) {
                    // Only react when the change belongs to the listener that is still registered
                    if (code != -3 && code != -2) {
                        // -3 and -2 only run onFocusLost; -1 first abandons focus and then runs
                        // onFocusLost; 1 runs onFocusGained; any other value does nothing.
                        if (code != -1) {
                            if (code == 1) {
                                controller.onFocusGained.run();
                            }
                        } else {
                            controller.abandonFocus();
                            onFocusLost.run();
                        }
                    } else {
                        onFocusLost.run();
                    }
                }

                return NoResult.INSTANCE;
            }
            default: {
                ChannelResult result = (ChannelResult) target;
                CharSequence message = (CharSequence) payload;
                String errorCode;
                // 1 and 2 give busy; 3, 5 and 10 give cancelled; 7 and 9 give lockout; any other
                // code gives failed, so 4 becomes failed.
                if (code != 1 && code != 2) {
                    if (code != 3 && code != 5) {
                        if (code != 7 && code != 9) {
                            if (code != 10) {
                                errorCode = "failed";
                            } else {
                                errorCode = "cancelled";
                            }
                        } else {
                            errorCode = "lockout";
                        }
                    } else {
                        errorCode = "cancelled";
                    }
                } else {
                    errorCode = "busy";
                }

                // A null message is passed on as null, not as the text null.
                result.error(errorCode, message != null ? message.toString() : null, null);
                return NoResult.INSTANCE;
            }
        }
    }

    public DeferredCallback(ChannelResult result, ActivityState state, int code, CharSequence payload) {
        this.kind = 1;
        this.target = result;
        this.code = code;
        this.payload = payload;
    }
}
