package unnamed;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.util.Log;

// Telecom binds it to create the active call's connection; CallManager.startCallService starts it
// to keep the call in the foreground with the ongoing notification (id 3712).
public final class CallConnectionService extends ConnectionService {
    // Foreground service types it runs with; -1 when not in the foreground.
    public int foregroundTypes = -1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CallManager.serviceStarting = false;
        CallRecord call = CallManager.activeCall;
        // The call may have ended while the start was pending.
        if (call == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        Notification notification = CallManager.buildOngoingNotification(call);
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                startForeground(3712, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
                foregroundTypes = ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL;
            } else {
                startForeground(3712, notification);
                foregroundTypes = 0;
            }
        } catch (Exception e) {
            Log.w("AHVChat", "calls: startForeground failed: " + e);
            stopSelf();
            return START_NOT_STICKY;
        }
        CallManager.service = this;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (CallManager.service == this) {
            CallManager.service = null;
        }
        super.onDestroy();
    }

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle account, ConnectionRequest request) {
        return connectionOrFailed(CallManager.createConnection(callId(request, TelecomManager.EXTRA_INCOMING_CALL_EXTRAS), true));
    }

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle account, ConnectionRequest request) {
        return connectionOrFailed(CallManager.createConnection(callId(request, TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS), false));
    }

    // Telecom refused to ring the call: it rings with the own notification instead.
    @Override
    public void onCreateIncomingConnectionFailed(PhoneAccountHandle account, ConnectionRequest request) {
        String id = callId(request, TelecomManager.EXTRA_INCOMING_CALL_EXTRAS);
        if (id != null) {
            CallManager.showIncomingNotification(id);
        }
    }

    // Telecom refused to place the call: it ends, and Dart is told.
    @Override
    public void onCreateOutgoingConnectionFailed(PhoneAccountHandle account, ConnectionRequest request) {
        CallManager.endCallById(DisconnectCause.ERROR, callId(request, TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS));
    }

    // Telecom hands over the call extras given to addNewIncomingCall or placeCall; a host that
    // passes the whole bundle keeps them under extrasKey.
    public static String callId(ConnectionRequest request, String extrasKey) {
        Bundle extras = request.getExtras();
        if (extras == null) {
            return null;
        }
        Bundle inner = extras.getBundle(extrasKey);
        return CallIdUtil.sanitize((inner != null ? inner : extras).getString("call_id"));
    }

    public static Connection connectionOrFailed(Connection connection) {
        return connection != null ? connection
            : Connection.createFailedConnection(new DisconnectCause(DisconnectCause.CANCELED));
    }
}
