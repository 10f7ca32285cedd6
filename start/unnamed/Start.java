/*
 * The start: builds MainActivity under Robolectric (the Android host) and reads typed lines, each
 * either a channel call as Dart makes it or a host action that the system or the user performs.
 * It prints each result and everything native code sends to Dart, and hands the services,
 * broadcasts and activities that the app starts to their components, as the system would.
 *
 *   CHANNEL METHOD [JSON]     a call from Dart, e.g.  app_settings openAppSettings
 *                             channels: voice_chat app_settings network device_keys downloads push calls
 *                             a JSON string "base64:..." stands for a byte array (Dart's Uint8List)
 *   !push JSON                deliver a push message with this data to the push service
 *   !seal JSON                deliver a push whose payload is this JSON, sealed with the stored key
 *                             ("iat", the send time, is now unless given)
 *   !play [VERSION]           the device gets Play services (register needs them)
 *   !server CALL_ID live | dead | limited    what the call server answers for a call
 *   !signals                  the push signals the call server received
 *   !notifications            list the posted notifications
 *   !tap ID [ACTION]          tap a notification, or its action by index or title
 *   !prompt success | cancel | error CODE [TEXT]    answer the biometric prompt
 *   !permission grant | deny  answer the pending permission request
 *   !telecom allow | deny     let Telecom create the pending call's connection, or refuse it
 *   !network on | off         the default network comes or goes
 *   !wait MS                  let MS milliseconds pass at once (the app's clock also follows real time)
 *   !quit
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.util.Base64;

import com.renrinia.ahvchat.MainActivity;
import com.renrinia.ahvchat.VoiceChatService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * main() runs Session under JUnit, and Session.run() builds the activity and then loops over typed
 * lines. After each line, settle() runs so that main-thread work, started components and Telecom
 * requests are caught up before the next line is read.
 */
public final class Start {
    public static void main(String[] args) {
        // The whole interactive session is one JUnit test, so that RobolectricTestRunner on
        // Session sets up the sandbox the app runs in.
        org.junit.runner.Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) System.out.println("failed: " + failure.getTrace());
        // The exit code is 0 only when the session ended without a failure; an exception that
        // escapes loop() prints its trace and gives exit code 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric runs the app inside its sandbox only through its runner. */
    @RunWith(RobolectricTestRunner.class)
    public static final class Session {
        @Test
        public void run() throws Exception {
            new Start().loop();
        }
    }

    /**
     * Maps the short channel names that are typed, such as push, to the full channel names under
     * the app's package prefix; it is filled at the start of loop().
     */
    final Map<String, String> channels = new HashMap<>();
    /**
     * One controller per service class, so a second start of a running service reuses the created
     * instance and only runs another startCommand; an entry goes when its service is stopped or
     * stops itself.
     */
    final Map<Class, ServiceController> services = new HashMap<>();
    ActivityController<MainActivity> controller;
    CallServerStandIn server;
    /** Telecom's call requests in the order the app made them, until answered. */
    final List<Object> callRequests = new ArrayList<>();
    /**
     * How many of Telecom's recorded incoming and outgoing calls have already been copied into
     * callRequests; settle() queues only the records past these counts, so none is queued twice.
     */
    int incomingSeen, outgoingSeen;
    /**
     * The time at which settle() last moved the main looper's clock; each settle() advances the
     * clock by the real time passed since then.
     */
    long lastSettle = System.nanoTime();
    MainActivity activity;
    Application app;

    /**
     * The Dart hook, Telecom's manual mode, the key store and the call server are all set before
     * the activity is built, so that calls made during the activity's setup already print and use
     * them.
     */
    void loop() throws Exception {
        for (String name : new String[]{"voice_chat", "app_settings", "network", "device_keys", "downloads", "push", "calls"}) {
            channels.put(name, "com.renrinia.ahvchat/" + name);
        }
        // Prints what native code sends to Dart with the channel's short name, which is the part
        // after the first slash.
        ChannelHub.dart = (channel, method, arguments) ->
                System.out.println("dart <- " + channel.substring(channel.indexOf('/') + 1) + " " + method + " " + json(arguments));
        app = RuntimeEnvironment.getApplication();
        // In manual mode Telecom holds each call request until a !telecom line allows or denies
        // it.
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE))
                .setCallRequestMode(ShadowTelecomManager.CallRequestMode.MANUAL);
        AndroidKeyStoreStandIn.install();
        // Push signals go to the call server stand-in on this machine.
        server = new CallServerStandIn();
        MainHandler.allowLocalHttp = true;
        System.out.println("call server: " + server.origin());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs what the activity's setup queued before the first line is read.
        settle();
        System.out.println("ready: MainActivity started; type a channel call or a !action, !quit to end");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so a script of commands piped in
            // can carry comments.
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("!quit")) break;
            try {
                if (line.startsWith("!")) action(line);
                else call(line);
            } catch (Exception e) {
                // An exception from one line is printed and the loop goes on; settle() still runs
                // for that line.
                System.out.println("error: " + e);
            }
            settle();
        }
        // Stops the activity's I/O threads and the server so the test can return; shutdownNow also
        // interrupts work that is still running.
        activity.ioExecutor.shutdownNow();
        server.stop();
    }

    void call(String line) throws Exception {
        // A limit of three parts keeps the JSON argument whole even when it holds spaces, e.g.
        // 'push m {"k": [1, 2]}' splits into push, m and the whole JSON text.
        String[] parts = line.split("\\s+", 3);
        String channel = channels.get(parts[0]);
        // A line that has only a channel name also ends here, with the same message.
        if (channel == null || parts.length < 2) {
            System.out.println("unknown channel: " + parts[0]);
            return;
        }
        // Wrapping the text as the value of a field lets one parser take any JSON value, such as
        // 5, "text" or [1,2], not only objects; fromJson then turns it into maps, lists and byte
        // arrays.
        Object arguments = parts.length > 2 ? fromJson(new JSONObject("{\"a\":" + parts[2] + "}").get("a")) : null;
        // A one-element array, so that the anonymous result can set it. Only the fact that some
        // callback answered is kept, not which one.
        boolean[] answered = {false};
        ChannelHub.call(channel, parts[1], arguments, new MethodResult() {
            public void success(Object result) {
                answered[0] = true;
                System.out.println("result: success " + json(result));
            }

            public void error(String code, String message, Object details) {
                answered[0] = true;
                System.out.println("result: error " + code + " " + message + (details != null ? " " + json(details) : ""));
            }

            public void notImplemented() {
                answered[0] = true;
                System.out.println("result: notImplemented");
            }
        });
        // Some answers come from a background thread or a later callback.
        for (int i = 0; i < 100 && !answered[0]; i++) {
            // Waits up to 100 rounds of settle() plus 20 ms, so at least two seconds, for an
            // answer given on another thread or later. An answer that comes after 'pending' is
            // printed anyway when it arrives.
            settle();
            if (!answered[0]) Thread.sleep(20);
        }
        if (!answered[0]) System.out.println("result: pending");
    }

    void action(String line) throws Exception {
        // Each action reads only parts[1] and parts[2]; the JSON actions instead take their text
        // from the first '{' of the whole line, so the JSON may hold spaces.
        String[] parts = line.split("\\s+", 3);
        switch (parts[0]) {
            case "!push": {
                // With no argument the data is an empty map. Text without a '{' makes indexOf
                // return -1, and the substring call then throws, which loop() prints.
                Map data = (Map) fromJson(new JSONObject(parts.length > 1 ? line.substring(line.indexOf('{')) : "{}"));
                PushService.deliver(app, data);
                return;
            }
            case "!seal": {
                // The server stamps each payload with its send time unless the line gives one.
                JSONObject payload = new JSONObject(line.substring(line.indexOf('{')));
                // iat counts seconds since the epoch: for example, 12345 ms of current time gives
                // 12.
                if (!payload.has("iat")) payload.put("iat", System.currentTimeMillis() / 1000);
                // The payload is sealed with the key that PushStorage keeps for the current token,
                // then delivered like the data of a !push.
                PushService.deliver(app, CallServerStandIn.seal(PushStorage.INSTANCE.keyForToken(app), payload.toString()));
                return;
            }
            case "!play": {
                // Installs an enabled package entry under Play services' package name, with the
                // given version or with PlayServices.MIN_VERSION, so that lookups through the
                // package manager find it.
                PackageInfo info = new PackageInfo();
                info.packageName = PlayServices.PACKAGE;
                info.setLongVersionCode(parts.length > 1 ? Long.parseLong(parts[1]) : PlayServices.MIN_VERSION);
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = PlayServices.PACKAGE;
                info.applicationInfo.enabled = true;
                shadowOf(app.getPackageManager()).installPackage(info);
                return;
            }
            case "!server":
                // parts[2] is the answer word; a line with fewer than three words throws here, and
                // loop() reports it.
                server.answer(parts[1], parts[2]);
                return;
            case "!signals":
                // Prints a snapshot taken by toArray; each signal is an array of words, joined
                // with spaces.
                for (String[] signal : server.received.toArray(new String[0][])) System.out.println("signal " + String.join(" ", signal));
                return;
            case "!notifications":
                for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
                    Notification n = posted.getNotification();
                    StringBuilder actions = new StringBuilder();
                    // Each action is listed with its index and its title, the two forms that !tap
                    // accepts.
                    if (n.actions != null) for (int i = 0; i < n.actions.length; i++) actions.append(" [").append(i).append(": ").append(n.actions[i].title).append("]");
                    // The sub text is shown only when the extras contain it; a tag is shown only
                    // when the notification has one.
                    System.out.println("notification " + posted.getId() + (posted.getTag() != null ? " tag " + posted.getTag() : "")
                            + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                            + (n.extras.containsKey(Notification.EXTRA_SUB_TEXT) ? " / " + n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT) : "") + actions);
                }
                return;
            case "!tap": {
                Notification n = null;
                for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
                    // There is no break, so when several notifications share an id under different
                    // tags, the last one listed is the one tapped.
                    if (String.valueOf(posted.getId()).equals(parts[1])) n = posted.getNotification();
                }
                if (n == null) {
                    System.out.println("no notification " + parts[1]);
                    return;
                }
                PendingIntent intent = n.contentIntent;
                // With a third word only an action can be tapped: the content intent is dropped,
                // and an action whose index or title (case ignored) matches is used. If several
                // actions match, the last of them wins.
                if (parts.length > 2) {
                    intent = null;
                    for (int i = 0; n.actions != null && i < n.actions.length; i++) {
                        if (parts[2].equals(String.valueOf(i)) || parts[2].equalsIgnoreCase(String.valueOf(n.actions[i].title))) intent = n.actions[i].actionIntent;
                    }
                }
                // Sending the intent records its target as started, and settle() after the line
                // hands it to its component.
                if (intent == null) System.out.println("nothing to tap");
                else intent.send();
                return;
            }
            case "!prompt":
                // For an error, parts[2] is 'CODE TEXT': the first word is the error code and the
                // rest, spaces included, is the message. For example, '!prompt error 7 Too many'
                // gives 7 and 'Too many'; without text the message is empty.
                if (parts[1].equals("success")) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
                else if (parts[1].equals("cancel")) ShadowBiometricPrompt.cancelCurrentSession();
                else ShadowBiometricPrompt.authenticateCurrentSessionWithError(Integer.parseInt(parts[2].split(" ")[0]),
                            parts[2].contains(" ") ? parts[2].substring(parts[2].indexOf(' ') + 1) : "");
                return;
            case "!permission": {
                // Only the most recent request is answered.
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request == null) {
                    System.out.println("no permission request");
                    return;
                }
                boolean grant = parts[1].equals("grant");
                // The same answer goes to every permission in the request.
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                // The app's grant state changes too, so that later permission checks agree with
                // the answer the activity receives.
                if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
                else shadowOf(app).denyPermissions(request.requestedPermissions);
                // The system's permission dialog answers through the activity's result, which also
                // ends the pending request.
                Intent answer = new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
                // dispatchRequestPermissionsResult is not public, so it is looked up with
                // getDeclaredMethod and made accessible before it is invoked with the request's
                // code.
                Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
                dispatch.setAccessible(true);
                dispatch.invoke(activity, request.requestCode, answer);
                System.out.println("permission " + request.requestCode + " " + parts[1] + ": " + String.join(", ", request.requestedPermissions));
                return;
            }
            case "!telecom": {
                ShadowTelecomManager telecom = shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE));
                boolean allow = parts[1].equals("allow");
                // The newest request that is not answered yet.
                Object request = callRequests.isEmpty() ? null : callRequests.remove(callRequests.size() - 1);
                // Requests are answered newest first: with an incoming and then an outgoing
                // request pending, the first !telecom answers the outgoing one. The request is
                // removed from the list whether it is allowed or denied.
                if (request instanceof ShadowTelecomManager.IncomingCallRecord) {
                    // A self-managed call shows its own ringing UI once the system asks for it.
                    if (allow) telecom.allowIncomingCall((ShadowTelecomManager.IncomingCallRecord) request).onShowIncomingCallUi();
                    else telecom.denyIncomingCall((ShadowTelecomManager.IncomingCallRecord) request);
                } else if (request instanceof ShadowTelecomManager.OutgoingCallRecord) {
                    if (allow) telecom.allowOutgoingCall((ShadowTelecomManager.OutgoingCallRecord) request);
                    else telecom.denyOutgoingCall((ShadowTelecomManager.OutgoingCallRecord) request);
                } else System.out.println("no call request");
                return;
            }
            case "!network": {
                ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
                Network network = connectivity.getActiveNetwork();
                // Every registered callback hears the change, and the current active network is
                // reported as the one that comes or goes.
                for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                    if (parts[1].equals("off")) callback.onLost(network);
                    else {
                        // A fresh capabilities object carrying only the internet capability is
                        // reported after onAvailable.
                        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
                        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                        callback.onAvailable(network);
                        callback.onCapabilitiesChanged(network, capabilities);
                    }
                }
                return;
            }
            case "!wait":
                // Moves the main looper's clock forward at once and runs what falls due.
                // lastSettle is left as it is, so the next settle() adds only the real time that
                // has passed.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(parts[1])));
                return;
            default:
                System.out.println("unknown action: " + parts[0]);
        }
    }

    NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs what is due on the main thread and hands started components to their classes. */
    void settle() throws Exception {
        // The app's clock goes on as real time passes.
        long now = System.nanoTime();
        // For example, 150 ms spent waiting for input moves delayed main-thread tasks 150 ms
        // closer to running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastSettle));
        lastSettle = now;
        // Handling one component can start another, so rounds repeat until a round finds nothing
        // to do. Work still left after 20 rounds waits for the next settle().
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean more = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                more = true;
                // An intent for MainActivity is delivered to the running activity as a new intent
                // instead of building a second activity; intents for other activities are only
                // printed.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    System.out.println("activity <- " + intent.getAction());
                    controller.newIntent(intent);
                } else {
                    System.out.println("activity started: " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : ""));
                }
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                more = true;
                // The service class is loaded from the component's name. A service that is already
                // created is reused, so onCreate runs once for each life of the service.
                Class type = Class.forName(intent.getComponent().getClassName());
                ServiceController service = services.get(type);
                if (service == null) {
                    service = Robolectric.buildService(type, intent).create();
                    services.put(type, service);
                    System.out.println("service created: " + type.getSimpleName());
                }
                // Every start here passes flags 0 and startId 1.
                service.withIntent(intent).startCommand(0, 1);
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                more = true;
                stop(intent.getComponent().getClassName());
            }
            // A service that stopped itself is destroyed and dropped, so its next start creates it
            // anew.
            for (Iterator<Map.Entry<Class, ServiceController>> it = services.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Class, ServiceController> entry = it.next();
                if (shadowOf((Service) entry.getValue().get()).isStoppedBySelf()) {
                    more = true;
                    it.remove();
                    entry.getValue().destroy();
                    System.out.println("service stopped: " + entry.getKey().getSimpleName());
                }
            }
            // Telecom requests that are new since the last check are queued in the order they were
            // recorded, with incoming before outgoing within one round.
            ShadowTelecomManager telecom = shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE));
            while (telecom.getAllIncomingCalls().size() > incomingSeen) callRequests.add(telecom.getAllIncomingCalls().get(incomingSeen++));
            while (telecom.getAllOutgoingCalls().size() > outgoingSeen) callRequests.add(telecom.getAllOutgoingCalls().get(outgoingSeen++));
            // The loop ends after a round with no activity, service start, service stop or
            // self-stop; new Telecom records alone do not cause another round.
            if (!more) return;
        }
    }

    /**
     * Destroys the created service whose class has this name and removes it from services; a stop
     * for a service that was never created here does nothing.
     */
    void stop(String className) {
        for (Iterator<Map.Entry<Class, ServiceController>> it = services.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Class, ServiceController> entry = it.next();
            if (entry.getKey().getName().equals(className)) {
                it.remove();
                entry.getValue().destroy();
                System.out.println("service stopped: " + entry.getKey().getSimpleName());
            }
        }
    }

    /**
     * Turns parsed org.json values into plain Java for the channels: objects become HashMaps and
     * arrays become lists, both converted all the way down. A string starting with 'base64:'
     * becomes the bytes decoded from the rest, and JSONObject.NULL becomes null.
     */
    static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map map = new HashMap();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List list = new ArrayList();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(fromJson(((JSONArray) value).get(i)));
            return list;
        }
        if (value instanceof String && ((String) value).startsWith("base64:")) {
            return Base64.decode(((String) value).substring(7), Base64.NO_WRAP);
        }
        // Numbers, booleans and other strings pass through as org.json parsed them.
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * The reverse of fromJson, used for printing: byte arrays go back to 'base64:' strings, so
     * printed output can be typed back in. Maps are written in their own iteration order, which
     * for a HashMap need not be the typed order.
     */
    static String json(Object value) {
        if (value instanceof byte[]) return "\"base64:" + Base64.encodeToString((byte[]) value, Base64.NO_WRAP) + "\"";
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Object entry : ((Map) value).entrySet()) {
                // A comma goes before every entry but the first; until the first entry the builder
                // holds only '{'.
                if (out.length() > 1) out.append(",");
                out.append(JSONObject.quote(String.valueOf(((Map.Entry) entry).getKey()))).append(":").append(json(((Map.Entry) entry).getValue()));
            }
            return out.append("}").toString();
        }
        if (value instanceof Iterable) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (Iterable) value) out.append(out.length() > 1 ? "," : "").append(json(item));
            return out.append("]").toString();
        }
        if (value instanceof String) return JSONObject.quote((String) value);
        // Numbers, booleans and null print through String.valueOf; any other object prints its
        // toString without quotes.
        return String.valueOf(value);
    }
}
