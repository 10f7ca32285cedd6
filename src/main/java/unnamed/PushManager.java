/*
 * Coordinates push notifications for the app. register marks the user as registered in the
 * "ahvchat_push" preferences, records Play services availability in status and fetches a messaging
 * token for RegistrationResultListener. Incoming tokens go through onTokenReceived, which stores
 * them and posts a TokenRefreshRunnable to the main thread. unregister clears that state, cancels
 * notifications and starts a token deletion; until that deletion finishes, register waits and
 * onTokenReceived drops tokens. handleLaunchIntent saves the bot_id, tab and kind of a launch
 * intent and forwards them over pushChannel.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.renrinia.ahvchat.MainActivity;
import com.google.firebase.messaging.FirebaseMessaging;

public final class PushManager {

    public static MainActivity mainActivity;
    public static MethodChannel pushChannel;
    public static ChannelResult registrationListener;
    /**
     * Only unregister changes this, adding one each time. register and onTokenReceived copy the
     * current value into the callbacks they create.
     */
    public static int generation = 0;
    /**
     * unregister resets this to 0.
     */
    public static int pendingCount = 0;
    /**
     * Holds the task from the last unregister's token deletion, or null when starting it threw.
     * While the task is unfinished, register defers to it and onTokenReceived ignores tokens.
     */
    public static PendingTaskImpl registrationTask;
    /**
     * Goes up by one for each launch intent that carries bot_id, and also on each unregister. The
     * value at launch time goes to LaunchCallback.
     */
    public static int launchCount;
    public static final PushManager INSTANCE = new PushManager();
    public static final boolean debugReceiverPresent;
    public static final Handler mainHandler;
    /**
     * This class sets only "off", "ok", "old_play" or "no_play" here.
     */
    public static String status;

    static {
        boolean found = false;
        try {
            // Passing false loads the class without running its initializer; only whether the
            // class exists matters.
            Class.forName("com.renrinia.ahvchat.DebugPushReceiver", false, PushManager.class.getClassLoader());
            found = true;
        }
        catch (ClassNotFoundException e) {
        }
        debugReceiverPresent = found;
        // Bound to the main looper, so posted runnables run on the main thread whichever thread
        // posts them.
        mainHandler = new Handler(Looper.getMainLooper());
        status = "off";
    }

    public static void handleLaunchIntent(MainActivity activity, Intent intent) {
        if (intent == null)
            return;
        BaseBundle extras = intent.getExtras();
        if (extras == null)
            return;
        // Intents without a bot_id extra are ignored.
        Object botId = extras.get("bot_id");
        if (botId == null)
            return;
        String botIdStr = botId.toString();
        if (botIdStr == null)
            return;
        launchCount++;
        int currentNonce = launchCount;

        String tab = intent.getStringExtra("tab");
        String kind = intent.getStringExtra("kind");
        // Saved before the channel check, so the launch target is kept even when pushChannel is
        // not set yet.
        activity.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE)
                .edit()
                .putString("launch_chat", botIdStr)
                .putString("launch_tab", tab)
                .putString("launch_kind", kind)
                .apply();

        // Removing the extra means a second call with the same intent returns at the bot_id check.
        intent.removeExtra("bot_id");
        if (pushChannel == null)
            return;
        LaunchCallback callback = new LaunchCallback(currentNonce, activity);
        pushChannel.invokeMethod("open", MapBuilder.of(
                new KeyValue("bot_id", botIdStr),
                new KeyValue("tab", tab),
                new KeyValue("kind", kind)
        ), callback);
    }

    public static void startActivitySafely(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any exception from the first start opens this app's system details settings instead;
            // if that start fails too, its exception propagates.
            Intent settingsIntent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())
            );
            activity.startActivity(settingsIntent);
        }
    }

    /**
     * Example: on API 34 with notifications enabled but POST_NOTIFICATIONS not granted, the result
     * is "denied" if permission_asked was saved as true, and "notDetermined" otherwise.
     */
    public static String notificationPermissionStatus(Context context) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        boolean granted = notificationManager.areNotificationsEnabled();
        // Below API 33 the notifications-enabled switch alone decides the result.
        if (Build.VERSION.SDK_INT < 33) {
            return granted ? "granted" : "denied";
        }
        if (granted && context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 0) {
            return "granted";
        }
        SharedPreferences prefs = context.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE);
        if (prefs.getBoolean("permission_asked", false)) {
            return "denied";
        }
        return "notDetermined";
    }

    public final synchronized void onTokenReceived(Context context, String token) {
        // A null token fails with NullPointerException here, before any preferences are read.
        token.getClass();
        Context applicationContext = context.getApplicationContext();
        applicationContext.getClass();
        SharedPreferences prefs = applicationContext.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE);
        // Tokens that arrive after unregister, or before the first register, are dropped.
        if (!prefs.getBoolean("registered", false)) {
            return;
        }
        PendingTaskImpl regTask = registrationTask;
        if (regTask == null || regTask.isDone()) {
            if (token.length() != 0) {
                // commit writes synchronously, so a later register finds token_changed and the
                // token already stored.
                prefs.edit().putString("token", token).putBoolean("token_changed", true).commit();
                int snapshotGen = generation;
                mainHandler.post(new TokenRefreshRunnable(snapshotGen, applicationContext, token));
            }
        }
    }

    public final void register(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE);
        // Set first, so onTokenReceived accepts tokens, including the one from the debug path
        // below.
        prefs.edit().putBoolean("registered", true).commit();
        int snapshotGen = generation;
        PendingTaskImpl regTask = registrationTask;
        // A deletion started by unregister is still running. Registration resumes from
        // RegistrationCallback once it finishes, using the generation taken here.
        if (regTask != null && !regTask.isDone()) {
            regTask.whenComplete(new RegistrationCallback(context, snapshotGen));
            return;
        }
        try {
            String cachedToken = null;
            // getIdentifier returns 0 when no google_app_id string resource exists. In that case,
            // if the debug receiver is present, a stored non-empty debug_token is used in place of
            // a fetched token.
            boolean noGoogleAppId = debugReceiverPresent
                    && context.getResources().getIdentifier("google_app_id", "string", context.getPackageName()) == 0;
            if (noGoogleAppId) {
                String storedDebugToken = context.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE).getString("debug_token", null);
                if (storedDebugToken != null && storedDebugToken.length() != 0) {
                    status = "ok";
                    onTokenReceived(context, storedDebugToken);
                    return;
                }
            }
            FirebaseMessaging firebaseMessaging;
            synchronized (FirebaseMessaging.class) {
                firebaseMessaging = FirebaseMessaging.getInstance(FirebaseApps.getDefaultApp());
            }
            PlayServices playServices = PlayServices.INSTANCE;
            int playResult = playServices.checkAvailability(context, PlayServices.MIN_VERSION);
            String regStatus;
            // Availability 0 maps to "ok", 2 maps to "old_play" and any other result maps to
            // "no_play". Only "ok" goes on to the token fetch.
            switch (playResult) {
                case 0:
                    regStatus = "ok";
                    break;
                case 2:
                    regStatus = "old_play";
                    break;
                default:
                    regStatus = "no_play";
                    break;
            }
            status = regStatus;
            if (!regStatus.equals("ok")) {
                return;
            }
            SharedPreferences pm2 = context.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE);
            // A token saved by onTokenReceived is posted again right away, before the new fetch
            // completes.
            if (pm2.getBoolean("token_changed", false)) {
                cachedToken = pm2.getString("token", null);
            }
            if (cachedToken != null && cachedToken.length() != 0) {
                mainHandler.post(new TokenRefreshRunnable(snapshotGen, context, cachedToken));
            }
            PendingTaskImpl tokenTask;
            // When installationIdEnabled is on, the listener gets a task built from an
            // IllegalStateException instead of a token fetch.
            if (firebaseMessaging.installationIdEnabled.isEnabled()) {
                tokenTask = TaskResults.forException(new IllegalStateException("API disabled. Please use {@link #register()} instead or enable this API by removing {@code <meta-data android:name=\"firebase_messaging_installation_id_enabled\" android:value=\"true\" />} from your app's manifest."));
            } else {
                // Otherwise the fetch runs on the messaging executor and completes fifsTask; the
                // listener watches that task.
                TaskSource fifsTask = new TaskSource();
                firebaseMessaging.executor.execute(new TokenRunnable(firebaseMessaging, fifsTask, 1));
                tokenTask = fifsTask.task;
            }
            // The listener receives the generation and any cached token from this call.
            tokenTask.whenComplete(new RegistrationResultListener(snapshotGen, context, cachedToken));
        }
        catch (Exception e) {
            // Any exception, including one from getting the messaging instance, sets status to
            // "off" and leaves registered true.
            status = "off";
        }
    }

    public final synchronized void unregister(Context context) {
        PendingTaskImpl regTask;
        // Both counters go up first, so callbacks created earlier hold values that no longer equal
        // the current ones.
        generation++;
        launchCount++;
        // One synchronous write clears the registration, the token and the pending launch data.
        // Other keys, such as permission_asked and debug_token, stay.
        context.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE).edit().putBoolean("registered", false).remove("token").remove("token_changed").remove("launch_chat").remove("launch_tab").remove("launch_kind").remove("decrypt_fail").commit();
        pendingCount = 0;
        PushStorage.INSTANCE.clear(context);
        context.getSystemService(NotificationManager.class).cancelAll();
        status = "off";
        try {
            FirebaseMessaging firebaseMessaging;
            synchronized (FirebaseMessaging.class) {
                firebaseMessaging = FirebaseMessaging.getInstance(FirebaseApps.getDefaultApp());
            }
            regTask = firebaseMessaging.deleteToken();
        } catch (Exception ignore) {
            regTask = null;
        }
        // Stored so that register and onTokenReceived can tell when the deletion has finished.
        registrationTask = regTask;
    }
}
