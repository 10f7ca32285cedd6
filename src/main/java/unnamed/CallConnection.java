package unnamed;

import android.telecom.Connection;
import android.telecom.DisconnectCause;

// The Telecom side of the active call. What the system asks of it (answer, reject, hang up, hold)
// goes to CallManager, which also moves its state.
public final class CallConnection extends Connection {
    public final String id;

    public CallConnection(String id, boolean incoming) {
        this.id = id;
        setConnectionProperties(PROPERTY_SELF_MANAGED);
        setConnectionCapabilities(CAPABILITY_HOLD | CAPABILITY_SUPPORT_HOLD);
        setAudioModeIsVoip(true);
        if (incoming) {
            setRinging();
        } else {
            setDialing();
        }
    }

    // A self-managed call shows its own incoming UI when Telecom lets it ring.
    @Override
    public void onShowIncomingCallUi() {
        CallManager.showIncomingNotification(id);
    }

    @Override
    public void onAnswer() {
        CallManager.answerCall(id, true);
    }

    @Override
    public void onReject() {
        CallManager.endCallById(DisconnectCause.REJECTED, id);
    }

    @Override
    public void onDisconnect() {
        CallManager.endCallById(DisconnectCause.LOCAL, id);
    }

    @Override
    public void onHold() {
        setOnHold();
        CallManager.onHoldChanged(id, true);
    }

    @Override
    public void onUnhold() {
        setActive();
        CallManager.onHoldChanged(id, false);
    }
}
