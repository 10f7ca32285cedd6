package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.renrinia.ahvchat.R;

/**
 * kind 0 handles a failed connect, 1 sends a check push, 2 cancels on timeout, and any other value
 * shows the incoming notification. Every case first checks that call is still the active one, so a
 * task for a replaced call does nothing.
 */
public final class CallTask implements Runnable {
    public final CallRecord call;
    public final int kind;

    public CallTask(int index, CallRecord callRecord) {
        this.kind = index;
        this.call = callRecord;
    }

    @Override
    public final void run() {
        String callId;
        int kind = this.kind;
        CallRecord call = this.call;
        switch (kind) {
            case 0:
                if (CallManager.activeCall != call) {
                    return;
                }
                // A call that already connected is not treated as failed.
                if (call.connectedAt != null) {
                    return;
                }
                callId = call.id;
                CallManager.releaseCall(1, callId);
                CallManager.sendDecline(0, call);
                CallManager.recordEvent("cancelled", MapBuilder.of(new KeyValue("call_id", callId), new KeyValue("reason", "failed")));
                Context appb = CallManager.appContext;
                if (appb != null) {
                    String build = appb.getString(R.string.call_connect_failed);
                    build.getClass();
                    NotificationManager notificationManager = CallNotifications.getNotificationManager(appb);
                    // With notifications off, the user still sees the failure as a long toast.
                    if (!notificationManager.areNotificationsEnabled()) {
                        Toast.makeText(appb, build, Toast.LENGTH_LONG).show();
                        return;
                    }
                    CallNotifications.ensureChannels(appb);
                    Notification.Builder notification = CallNotifications.createBuilder(appb, "calls_ongoing").setSmallIcon(R.drawable.ic_stat_voice_chat).setContentTitle(build).setContentIntent(CallNotifications.activityIntent(appb, "com.renrinia.ahvchat.call.SHOW", "", 5)).setAutoCancel(true).setOnlyAlertOnce(true);
                    // Notification channels exist only from API 26.
                    if (Build.VERSION.SDK_INT >= 26) {
                        NotificationApi.applyChannel(notification);
                    }
                    Notification build2 = notification.build();
                    build2.getClass();
                    // A fixed id replaces any earlier notification posted under it.
                    notificationManager.notify(3713, build2);
                    return;
                }
                return;
            case 1:
                if (CallManager.activeCall != call) {
                    break;
                } else if (call.answered) {
                    break;
                } else {
                    CallManager.sendPushSignal(call, "check", new CallCheckTask(1, call));
                    break;
                }
            case 2:
                if (CallManager.activeCall != call) {
                    break;
                } else if (call.answered) {
                    break;
                } else {
                    String callId8 = call.id;
                    CallManager.releaseCall(5, callId8);
                    CallManager.recordEvent("cancelled", MapBuilder.of(new KeyValue("call_id", callId8), new KeyValue("reason", "timeout")));
                    return;
                }
            default:
                if (CallManager.activeCall != call) {
                    break;
                } else if (!call.notified) {
                    CallManager.showIncomingNotification(call.id);
                    break;
                } else {
                    break;
                }
        }
    }
}
