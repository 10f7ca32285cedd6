/*
 * Stand-in for Firebase Cloud Messaging, app side and remote side. The app side has the members
 * that the app's code calls and runs the messaging start tasks (MessagingTask kinds 0 and 1). The
 * remote side registers installations and makes their tokens itself (registerInstallation); new
 * tokens and messages go on to the app's messaging service through FirebaseMessagingService.
 */
package com.google.firebase.messaging;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.InstallationsClient;
import unnamed.MessagingTask;
import unnamed.MessengerRpc;
import unnamed.PendingTaskImpl;
import unnamed.PlayServices;
import unnamed.PushToken;
import unnamed.RpcClient;
import unnamed.TaskSource;
import unnamed.TokenFetcher;
import unnamed.TokenRunnable;
import unnamed.TokenStore;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    // The remote side: the secret each installation id registered with.
    private static final HashMap<String, String> secrets = new HashMap<>();
    /** Messages that Play services kept while it posted the app's notifications; see deliverHeldMessages(). */
    static final ArrayList<Map> held = new ArrayList<>();

    /** The application. */
    public final Context context;
    public final RpcClient rpc;
    /** Set in the manifest when the app uses installation ids instead of the token API. */
    public final Switch installationIdEnabled;
    /** Auto-init: a token sync at start when one is due; on unless the manifest turns it off. */
    public final Switch autoInit;
    /** The start tasks and all token work, in order on one background thread. */
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "firebase-messaging");
        thread.setDaemon(true);
        return thread;
    });
    /** A token sync is scheduled or running. */
    public boolean syncScheduled;
    public final TokenFetcher fetcher;

    private FirebaseMessaging(Context context) {
        this.context = context;
        rpc = new RpcClient(new MessengerRpc(context));
        installationIdEnabled = new Switch(context, "firebase_messaging_installation_id_enabled", false);
        autoInit = new Switch(context, "firebase_messaging_auto_init_enabled", true);
        TokenStore store = new TokenStore(context);
        fetcher = new TokenFetcher(context, new InstallationsClient(store), store);
        executor.execute(new MessagingTask(this, 0));
        executor.execute(new MessagingTask(this, 1));
    }

    public static synchronized FirebaseMessaging getInstance(Application app) {
        if (instance == null || instance.context != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    /** Deletes the stored token. */
    public final PendingTaskImpl deleteToken() {
        TaskSource source = new TaskSource();
        executor.execute(new TokenRunnable(this, source, 0));
        return source.task;
    }

    /** The stored token, or null. */
    public final PushToken storedToken() {
        return fetcher.store.token();
    }

    /** Hands on the messages that Play services kept while it posted the app's notifications. */
    public final void deliverHeldMessages() {
        ArrayList<Map> messages;
        synchronized (held) {
            messages = new ArrayList<>(held);
            held.clear();
        }
        for (Map data : messages) {
            FirebaseMessagingService.start(context, FirebaseMessagingService.message(data));
        }
    }

    /** Whether Play services posts the app's notifications (its notification delegate). */
    public final boolean isProxyingNotifications() {
        return proxying(context);
    }

    static boolean proxying(Context context) {
        return Build.VERSION.SDK_INT >= 29
                && PlayServices.PACKAGE.equals(context.getSystemService(NotificationManager.class).getNotificationDelegate());
    }

    /** Schedules a token sync (TokenRunnable kind 2) in delaySeconds. */
    public final synchronized void scheduleSync(long delaySeconds) {
        syncScheduled = true;
        executor.schedule(new TokenRunnable(this, null, 2), delaySeconds, TimeUnit.SECONDS);
    }

    /** Whether a token is due: there is none, or it has expired. */
    public final boolean isDue(PushToken token) {
        return token == null || System.currentTimeMillis() >= token.expiresAt;
    }

    /**
     * The remote side gives the installation a new token. An id that another installation (with
     * another secret) registered is refused.
     */
    public static synchronized String registerInstallation(String fid, String secret) throws IOException {
        String known = secrets.get(fid);
        if (known != null && !known.equals(secret)) {
            throw new IOException("FID_ALREADY_USED: installation " + fid + " belongs to another app instance");
        }
        secrets.put(fid, secret);
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        return fid + ":" + Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** A boolean the app sets in its manifest meta-data. */
    public static final class Switch {
        final Context context;
        final String name;
        final boolean defaultValue;

        Switch(Context context, String name, boolean defaultValue) {
            this.context = context;
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public final boolean isEnabled() {
            try {
                Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                return meta != null ? meta.getBoolean(name, defaultValue) : defaultValue;
            } catch (PackageManager.NameNotFoundException e) {
                return defaultValue;
            }
        }
    }
}
