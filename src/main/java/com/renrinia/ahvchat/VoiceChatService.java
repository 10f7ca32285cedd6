/*
 * Keeps a voice chat running as a foreground service that shows an ongoing notification with mute
 * and end buttons. Shared static fields carry state between starts: pendingExtras, starting and
 * stopWhenDone are read and then cleared once a start finishes, and runningInstance marks the live
 * service until it is destroyed. A tap on a notification button comes back as a start command with
 * the MUTE or END action. That command is passed to controlCallback as "mute" or "end" and does
 * not rebuild the notification.
 */
package com.renrinia.ahvchat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;

import java.util.Map;

import unnamed.ServiceConfig;
import unnamed.NotificationChannelFactory;
import unnamed.ServiceLauncher;
import unnamed.NotificationBuilderCompat;
import unnamed.Strings;
import unnamed.ForegroundServiceCompat;

public final class VoiceChatService extends Service {

    /**
     * Gets the button actions. While it is null, taps on mute and end do nothing beyond the stop
     * check in onStartCommand.
     */
    public static ServiceConfig controlCallback;
    public static VoiceChatService runningInstance;
    public static boolean starting;
    /**
     * If this is true when a start finishes, the service stops itself right after it goes
     * foreground.
     */
    public static boolean stopWhenDone;
    /**
     * These extras are merged into a copy of the start intent, so they can set the notification's
     * title, text, labels and channel.
     */
    public static Map pendingExtras;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        // The field is cleared only when it still points at this instance, so a newer registered
        // instance is kept.
        if (runningInstance == this) runningInstance = null;
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (Strings.areEqual(action, "com.renrinia.ahvchat.voice_chat.MUTE")
                || Strings.areEqual(action, "com.renrinia.ahvchat.voice_chat.END")) {
            ServiceConfig cb = controlCallback;
            if (cb != null)
                cb.handleAction(Strings.areEqual(action, "com.renrinia.ahvchat.voice_chat.MUTE") ? "mute" : "end");
            // When no instance has finished starting, this command started the service only to
            // deliver the action, so the service stops instead of staying up without a foreground
            // notification.
            if (runningInstance == null) stopSelf();
            return START_NOT_STICKY;
        }

        Map extras = pendingExtras;
        Intent launch;
        if (extras != null) {
            // The extras go onto a copy, which leaves the delivered intent unchanged.
            launch = new Intent(intent != null ? intent : new Intent());
            ServiceLauncher.putExtras(launch, extras);
        } else {
            launch = intent != null ? intent : new Intent();
        }

        Notification notification = buildNotification(launch);
        try {
            int fgType;
            // Chooses the foreground type. Below API 29 no type is given. On API 30 and up with
            // RECORD_AUDIO granted (0 means granted), it asks for microphone plus media playback.
            // Otherwise it asks for media playback only, so API 29 never claims the microphone.
            if (Build.VERSION.SDK_INT < 29) {
                fgType = 0;
            } else if (Build.VERSION.SDK_INT >= 30 && checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                fgType = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                        | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
            } else {
                fgType = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
            }
            if (Build.VERSION.SDK_INT >= 29) ForegroundServiceCompat.startForeground(this, notification, fgType);
            else startForeground(3701, notification);
        } catch (Exception e) {
            // This is the first fallback: it retries with media playback only, in case the
            // combined type was refused.
            try {
                int fgType;
                if (Build.VERSION.SDK_INT < 29) fgType = 0;
                else fgType = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
                if (Build.VERSION.SDK_INT >= 29) ForegroundServiceCompat.startForeground(this, notification, fgType);
                else startForeground(3701, notification);
            } catch (Exception e2) {
                try {
                    // This is the last attempt, with no type. The state below is reset and the
                    // service stops even if this call succeeds.
                    startForeground(3701, notification);
                } catch (Exception e3) {
                    // swallow
                }
                starting = false;
                stopWhenDone = false;
                pendingExtras = null;
                stopSelf();
                return START_NOT_STICKY;
            }
        }

        // On success the service registers itself and reads stopWhenDone before the shared fields
        // are cleared.
        runningInstance = this;
        boolean stop = stopWhenDone;
        starting = false;
        stopWhenDone = false;
        pendingExtras = null;
        if (stop) stopSelf();
        return START_NOT_STICKY;
    }

    public final Notification buildNotification(Intent intent) {
        String channelId = "Voice call";
        String chName = intent.getStringExtra("channel");
        // The "Voice call" channel is replaced only by a non-empty "channel" extra. An empty
        // string keeps the default.
        if (chName != null) {
            if (chName.length() <= 0) chName = null;
            if (chName != null) channelId = chName;
        }
        String text = intent.getStringExtra("text");
        String title = intent.getStringExtra("title");
        String endLabel = intent.getStringExtra("end");
        String muteLabel = intent.getStringExtra("mute");

        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) getSystemService("notification");
            // The channel is created on every build, before the channel-aware builder is made.
            nm.createNotificationChannel(NotificationChannelFactory.createChannel(channelId));
            b = NotificationChannelFactory.createBuilder(this, channelId);
        } else {
            b = new Notification.Builder(this);
        }

        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent contentPi = null;
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The app's launch activity is reused with SINGLE_TOP, and tapping the notification
            // opens it. If there is no launch intent, no content action is set.
            contentPi = PendingIntent.getActivity(this, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        android.graphics.drawable.Icon icon =
                android.graphics.drawable.Icon.createWithResource(this, R.drawable.ic_stat_voice_chat);

        // The request codes 1 and 2 keep the mute and end PendingIntents separate, since both
        // target this service. A missing label or text becomes an empty string.
        b.setSmallIcon(R.drawable.ic_stat_voice_chat)
                .setContentTitle(title != null ? title : "")
                .setContentText(text != null ? text : "")
                .setOngoing(true)
                .setShowWhen(false)
                .setCategory("service")
                .addAction(new Notification.Action.Builder(icon, muteLabel != null ? muteLabel : "",
                        PendingIntent.getService(this, 1,
                                new Intent(this, VoiceChatService.class).setAction("com.renrinia.ahvchat.voice_chat.MUTE"),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build())
                .addAction(new Notification.Action.Builder(icon, endLabel != null ? endLabel : "",
                        PendingIntent.getService(this, 2,
                                new Intent(this, VoiceChatService.class).setAction("com.renrinia.ahvchat.voice_chat.END"),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
        if (contentPi != null) b.setContentIntent(contentPi);
        if (Build.VERSION.SDK_INT >= 31) NotificationBuilderCompat.applyForegroundServiceBehavior(b);
        Notification n = b.build();
        return n;
    }
}
