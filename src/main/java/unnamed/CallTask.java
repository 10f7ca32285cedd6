/*
 * Runs one delayed check on a call, chosen by kind, and acts only if that call is still
 * CallManager.activeCall. Kind 0 treats a call that never connected as failed: it releases it,
 * declines it, records a "failed" cancellation and tells the user. Kind 1 sends a "check" push
 * signal for an unanswered call, with a CallCheckTask to follow. Kind 2 releases an unanswered
 * call and records a "timeout" cancellation. Any other kind shows the incoming-call notification
 * if it has not been shown yet.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.renrinia.ahvchat.R;

public final class CallTask implements Runnable {
    public final CallRecord call;
    public final int kind;

    public CallTask(int kind, CallRecord callRecord) {
        this.kind = kind;
        this.call = callRecord;
    }

    @Override
    public final void run() {
        String callId;
        int kind = this.kind;
        CallRecord call = this.call;
        switch (kind) {
            case 0:
                // This is an identity check. If the active call has been replaced or cleared since
                // the task was posted, the stale task does nothing.
                if (CallManager.activeCall != call) {
                    return;
                }
                // A set connectedAt means the connection succeeded, so there is nothing to fail.
                if (call.connectedAt != null) {
                    return;
                }
                callId = call.id;
                CallManager.releaseCall(1, callId);
                CallManager.sendDecline(0, call);
                CallManager.recordEvent("cancelled", MapBuilder.of(new KeyValue("call_id", callId), new KeyValue("reason", "failed")));
                Context appContext = CallManager.appContext;
                // Without an application context the cancellation is still recorded, but no
                // message is shown.
                if (appContext != null) {
                    String message = appContext.getString(R.string.call_connect_failed);
                    message.getClass();
                    NotificationManager notificationManager = CallNotifications.getNotificationManager(appContext);
                    // If the user has blocked notifications, a long toast carries the same text
                    // instead.
                    if (!notificationManager.areNotificationsEnabled()) {
                        Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Channels are created before the builder targets the "calls_ongoing" channel.
                    CallNotifications.ensureChannels(appContext);
                    Notification.Builder builder = CallNotifications.createBuilder(appContext, "calls_ongoing").setSmallIcon(R.drawable.ic_stat_voice_chat).setContentTitle(message).setContentIntent(CallNotifications.activityIntent(appContext, "com.renrinia.ahvchat.call.SHOW", "", 5)).setAutoCancel(true).setOnlyAlertOnce(true);
                    // Notification channels exist only from API 26, so the channel is applied only
                    // there.
                    if (Build.VERSION.SDK_INT >= 26) {
                        NotificationApi.applyChannel(builder);
                    }
                    Notification notification = builder.build();
                    notification.getClass();
                    // Because the id is fixed, a later failure notice replaces this one instead of
                    // stacking.
                    notificationManager.notify(3713, notification);
                    return;
                }
                return;
            case 1:
                if (CallManager.activeCall != call) {
                    break;
                } else if (call.answered) {
                    break;
                } else {
                    // Only unanswered calls get the check; answered or replaced calls fall through
                    // to break.
                    CallManager.sendPushSignal(call, "check", new CallCheckTask(1, call));
                    break;
                }
            case 2:
                if (CallManager.activeCall != call) {
                    break;
                } else if (call.answered) {
                    break;
                } else {
                    String timedOutId = call.id;
                    CallManager.releaseCall(5, timedOutId);
                    CallManager.recordEvent("cancelled", MapBuilder.of(new KeyValue("call_id", timedOutId), new KeyValue("reason", "timeout")));
                    return;
                }
            default:
                if (CallManager.activeCall != call) {
                    break;
                } else if (!call.notified) {
                    // The notified flag stops a second notification for the same call.
                    CallManager.showIncomingNotification(call.id);
                    break;
                } else {
                    break;
                }
        }
    }
}
