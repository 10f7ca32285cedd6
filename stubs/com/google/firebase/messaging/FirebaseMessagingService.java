/*
 * Stand-in for the Firebase messaging service base class, and for the delivery that the remote
 * service makes to it. deliver and newToken start the app's service (the one with the
 * MESSAGING_EVENT action in the manifest), holding a wake lock until it has handled the intent;
 * while Play services posts the app's notifications, messages wait for FirebaseMessaging.deliverHeldMessages().
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;
import java.util.Map;

import unnamed.TaggedDelegate;
import unnamed.TaskSource;
import unnamed.WakefulIntents;

public abstract class FirebaseMessagingService extends Service {
    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";
    public static final String NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public abstract void onMessageReceived(RemoteMessage message);

    public abstract void onNewToken(String token);

    /** The remote service sends a message with this data (values as strings) to the app. */
    public static void deliver(Context context, Map data) {
        if (FirebaseMessaging.proxying(context)) {
            synchronized (FirebaseMessaging.held) {
                FirebaseMessaging.held.add(data);
            }
            return;
        }
        start(context, message(data));
    }

    static Intent message(Map data) {
        Intent intent = new Intent(ACTION);
        for (Object entry : data.entrySet()) {
            intent.putExtra(String.valueOf(((Map.Entry) entry).getKey()), String.valueOf(((Map.Entry) entry).getValue()));
        }
        return intent;
    }

    public static void newToken(Context context, String token) {
        start(context, new Intent(NEW_TOKEN).putExtra("token", token));
    }

    /** Nothing is started when the app has no messaging service. */
    static void start(Context context, Intent intent) {
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
                new Intent(ACTION).setPackage(context.getPackageName()), 0);
        if (found.isEmpty()) {
            return;
        }
        intent.setClassName(context.getPackageName(), found.get(0).serviceInfo.name);
        WakefulIntents.start(context, intent);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TaskSource handled = new TaskSource();
        handled.task.addCompleteListener(Runnable::run, new TaggedDelegate(23, intent));
        try {
            if (NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        } finally {
            handled.setResult(null);
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
