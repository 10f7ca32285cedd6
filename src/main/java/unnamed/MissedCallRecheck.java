package unnamed;

import android.content.Context;

/**
 * Polls whether the system shows the count of a missed-call post. kind 0 is the first check after
 * posting and 1 each later one; both run the same recheck.
 */
public final class MissedCallRecheck implements Runnable {
    public final Context context;
    public final String tag;
    public final MissedCallState state;
    public final int kind;

    public MissedCallRecheck(Context context, String tag, MissedCallState state, int kind) {
        this.context = context;
        this.tag = tag;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CallNotifications.scheduleMissedRecheck(context, tag, state);
    }
}
