/*
 * Runs one of two background jobs on a messaging instance, chosen by kind. Kind 0 schedules an
 * immediate sync when auto-init is on and the stored token is due. Any other kind prepares
 * proxying. On Android 10 and later it also sends the current proxy_retention flag to the service
 * when that flag differs from the stored preference. It then delivers held messages while proxying
 * is on.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

public final class MessagingTask implements Runnable {
    public final int kind;
    public final FirebaseMessaging messaging;

    public MessagingTask(FirebaseMessaging messaging, int kind) {
        this.kind = kind;
        this.messaging = messaging;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        FirebaseMessaging messaging = this.messaging;
        switch (kind) {
            case 0:
                if (messaging.autoInit.isEnabled()) {
                    if (messaging.isDue(messaging.storedToken())) {
                        // The check of syncScheduled and the call to scheduleSync run under the messaging
                        // lock so they see one state.
                        synchronized (messaging) {
                            if (!messaging.syncScheduled) {
                                // A delay of 0 asks for the sync right away; a sync that is
                                // already scheduled is left as it is.
                                messaging.scheduleSync(0L);
                            }
                        }
                    }
                }

                break;
            default:
               Context context = messaging.context;
               ProxySetup.prepare(context);
               RpcClient rpcClient = messaging.rpc;
               boolean enabled = messaging.isProxyingNotifications();
               if (Build.VERSION.SDK_INT >= 29) {
                  // The stored flag is compared with the current one. Stored true with current
                  // false sends the request, stored false with current false does not, and a
                  // missing key sends it whatever the current value.
                  SharedPreferences preferences = ProxyPrefs.get(context);
                  // Only send when the stored retention flag differs from the current one
                  if (!preferences.contains("proxy_retention") || preferences.getBoolean("proxy_retention", false) != enabled) {
                     MessengerRpc rpc = rpcClient.rpc;
                     PendingTask task;
                     // Below this version no request is made, and the task carries an IOException
                     // instead.
                     if (rpc.versionInfo.gmsVersion() >= 241100000) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("proxy_retention", enabled);
                        MessengerClient client = MessengerClient.getInstance(rpc.appContext);
                        int requestId;
                        synchronized(client) {
                           // The id is read and advanced under the client's lock, so concurrent
                           // senders get distinct ids.
                           requestId = client.nextRequestId++;
                        }

                        task = client.send(new ServiceRequest(requestId, 4, bundle, 0));
                     } else {
                        task = TaskResults.forException(new IOException("SERVICE_NOT_AVAILABLE"));
                     }

                     task.addSuccessListener(new CallbackExecutor(), new RetentionCallback(context, enabled));
                  }
               }

               // isProxyingNotifications() is read again here rather than reusing the earlier enabled value.
               if (messaging.isProxyingNotifications()) {
                  messaging.deliverHeldMessages();
               }

               return;
        }
    }
}
