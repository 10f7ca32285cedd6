package unnamed;

import android.content.DialogInterface;
import android.os.CancellationSignal;

/** The prompt's negative button: answers cancelled unless the call was already answered. */
public final class CancelListener implements DialogInterface.OnClickListener {
    public final ChannelResult result;
    public final CancelFlag flag;
    public final ActivityState state;
    public final CancellationSignal signal;

    public CancelListener(ChannelResult result, CancelFlag flag, ActivityState state, CancellationSignal signal) {
        this.result = result;
        this.flag = flag;
        this.state = state;
        this.signal = signal;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (flag.handled) {
            return;
        }
        flag.handled = true;
        // Only this call's signal is cleared, never one of a newer prompt.
        if (state.activeSignal == signal) {
            state.activeSignal = null;
        }
        result.error("cancelled", "The prompt was cancelled", null);
    }
}
