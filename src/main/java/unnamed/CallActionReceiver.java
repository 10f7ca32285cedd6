package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.DisconnectCause;

import java.util.Map;

/**
 * Receives the call notifications' decline, end and mute buttons and the dismissal of a missed-call
 * notification. Answer and show open MainActivity instead.
 */
public final class CallActionReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // A button tapped after the process ended finds its call only once the stored state is
        // resumed.
        CallManager.restoreState(context);
        String id = CallIdUtil.sanitize(intent.getStringExtra("call_id"));
        switch (action) {
            case "com.renrinia.ahvchat.call.DECLINE":
                CallManager.endCallById(DisconnectCause.REJECTED, id);
                break;
            case "com.renrinia.ahvchat.call.END":
                CallManager.endCallById(DisconnectCause.LOCAL, id);
                break;
            case "com.renrinia.ahvchat.call.MUTE": {
                CallRecord call = CallManager.activeCall;
                if (call == null || !call.id.equals(id)) {
                    break;
                }
                // The button toggles; setMuted stores the new value and redraws the button, and
                // Dart is told so it mutes the microphone.
                Map args = MapBuilder.of(new KeyValue("call_id", id), new KeyValue("muted", !call.muted));
                CallManager.dispatchMethod("setMuted", args);
                CallManager.recordEvent("mute", args);
                break;
            }
            case "com.renrinia.ahvchat.call.MISSED_DISMISSED": {
                // Only the state of this very post is dropped, so the next missed call counts from
                // what is shown. A newer post for the same caller keeps its state.
                String tag = "missed:" + intent.getIntExtra("caller", 0);
                MissedCallState state = (MissedCallState) CallNotifications.missedCallStates.get(tag);
                if (state != null && state.generation == intent.getLongExtra("generation", 0L)) {
                    CallNotifications.missedCallStates.remove(tag);
                }
                break;
            }
        }
    }
}
