/*
 * Serves platform channel calls for one of five groups of Android actions, chosen by the kind
 * given at construction: voice chat service control (0), opening app settings (1), network
 * watching (2), hardware-backed signing keys behind a biometric prompt (3), and saving a file to
 * downloads (any other value). Each method name is matched inside its group, and unknown names
 * answer notImplemented. Every call answers through the result, either directly or from a task or
 * callback it hands the result to. The activity holds the state that outlives one call: the
 * network callback, the key executor and open-prompt signal, and the pending download lists.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import com.renrinia.ahvchat.MainActivity;
import com.renrinia.ahvchat.VoiceChatService;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;

public final class VoiceChatMethodHandler implements MethodCallHandler {
    /**
     * Fixed per instance; values other than 0 to 3 all fall to the download branch.
     */
    public final int kind;
    public final MainActivity activity;

    public VoiceChatMethodHandler(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // unnamed.MethodCallHandler
    public final void onMethodCall(final MethodCall methodCall, final MethodResult methodResult) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        ConnectivityManager connectivityManager;
        int handlerKind = this.kind;
        MainActivity activity = this.activity;
        // One handler serves one group only, so the same method name means different things under
        // different kinds.
        switch (handlerKind) {
            case 0:
                methodCall.getClass();
                final Object args = methodCall.arguments;
                try {
                    String method = methodCall.method;
                    // Used when the call's arguments are not a map, so the service code always
                    // receives a map, never null.
                    Map defaultArgs = EmptyArguments.MAP;
                    Map startArgs = EmptyArguments.MAP;
                    if (method != null) {
                        // Matches on the string hash first and then confirms with equals, so a
                        // different name with a colliding hash still ends at notImplemented.
                        switch (method.hashCode()) {
                            case -838846263:
                                if (method.equals("update")) {
                                    Map passedArgs = (Map) (args instanceof Map ? args : null);
                                    Map updateArgs = passedArgs != null ? passedArgs : defaultArgs;
                                    activity.getClass();
                                    // With no running instance the update is either parked in
                                    // pendingExtras while the service starts, or dropped when it
                                    // is neither running nor starting; the call succeeds in both
                                    // cases.
                                    VoiceChatService voiceChatService = VoiceChatService.runningInstance;
                                    if (voiceChatService == null) {
                                        if (VoiceChatService.starting) {
                                            VoiceChatService.pendingExtras = updateArgs;
                                        }
                                    } else {
                                        // The intent is never sent to the service; it only carries
                                        // the args into buildNotification, and posting under id
                                        // 3701 replaces the notification already shown with that
                                        // id.
                                        Intent intent = new Intent(activity, VoiceChatService.class);
                                        ServiceLauncher.putExtras(intent, updateArgs);
                                        Object notificationService = voiceChatService.getSystemService("notification");
                                        if (notificationService != null) {
                                            ((NotificationManager) notificationService).notify(3701, voiceChatService.buildNotification(intent));
                                        } else {
                                            // Thrown inside the try so the catch below reports it
                                            // as a voice_chat error rather than letting it escape.
                                            throw new NullPointerException("null cannot be cast to non-null type android.app.NotificationManager");
                                        }
                                    }
                                    ((ChannelResult) methodResult).success(null);
                                    return;
                                }
                                ((ChannelResult) methodResult).notImplemented();
                                return;
                            case 3540994:
                                if (method.equals("stop")) {
                                    activity.getClass();
                                    // While the service is starting but has no instance yet,
                                    // stopService would have nothing to act on, so stopWhenDone is
                                    // set instead.
                                    if (VoiceChatService.starting && VoiceChatService.runningInstance == null) {
                                        VoiceChatService.stopWhenDone = true;
                                    } else {
                                        activity.stopService(new Intent(activity, VoiceChatService.class));
                                    }
                                    ((ChannelResult) methodResult).success(null);
                                    return;
                                }
                                ((ChannelResult) methodResult).notImplemented();
                                return;
                            case 109757538:
                                if (method.equals("start")) {
                                    // On API 33 and above the notification permission is requested
                                    // when not granted, but the start does not wait for the answer
                                    // and proceeds at once.
                                    if (Build.VERSION.SDK_INT >= 33 && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                                        activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 3701);
                                    }
                                    // Non-map or missing arguments leave startArgs as the empty
                                    // map.
                                    Map requestedArgs = (Map) (args instanceof Map ? args : null);
                                    if (requestedArgs != null) {
                                        startArgs = requestedArgs;
                                    }
                                    ServiceStarter.start(activity, startArgs);
                                    ((ChannelResult) methodResult).success(null);
                                    return;
                                }
                                ((ChannelResult) methodResult).notImplemented();
                                return;
                            default:
                                ((ChannelResult) methodResult).notImplemented();
                                return;
                        }
                    }
                    ((ChannelResult) methodResult).notImplemented();
                    return;
                } catch (Exception e) {
                    String message = e.getMessage();
                    ((ChannelResult) methodResult).error("voice_chat", message, null);
                    return;
                }
            case 1:
                methodCall.getClass();
                if (!Strings.areEqual(methodCall.method, "openAppSettings")) {
                    ((ChannelResult) methodResult).notImplemented();
                    return;
                }
                // Opens this app's own details page by building a package URI from the running
                // package name.
                Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity.getPackageName(), null));
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(settingsIntent);
                ((ChannelResult) methodResult).success(null);
                return;
            case 2:
                methodCall.getClass();
                String networkMethod = methodCall.method;
                if (Strings.areEqual(networkMethod, "watch")) {
                    // Registration happens at most once: a second watch while a callback is
                    // stored, or with no ConnectivityManager, does nothing and still succeeds.
                    if (activity.networkCallback == null && (connectivityManager = activity.getSystemService(ConnectivityManager.class)) != null) {
                        NetworkStateCallback networkCallback = new NetworkStateCallback(activity);
                        // Stored before registering so unwatch can find it; cleared again if
                        // registration throws, so a later watch can try afresh.
                        activity.networkCallback = networkCallback;
                        try {
                            connectivityManager.registerDefaultNetworkCallback(networkCallback);
                            // An initial state is posted on the UI thread right after registering,
                            // with connected meaning an active network exists, so the caller has a
                            // value before any change arrives.
                            Network activeNetwork = connectivityManager.getActiveNetwork();
                            activity.runOnUiThread(new NetworkStateReporter(activity, networkCallback, activeNetwork != null, activeNetwork, networkCallback));
                        } catch (RuntimeException e) {
                            activity.networkCallback = null;
                        }
                    }
                    ((ChannelResult) methodResult).success(null);
                    return;
                }
                if (Strings.areEqual(networkMethod, "unwatch")) {
                    final NetworkStateCallback callback = activity.networkCallback;
                    if (callback != null) {
                        // The field is cleared before unregistering, so even if unregister throws
                        // the activity counts as unwatched and the next watch registers a new
                        // callback.
                        activity.networkCallback = null;
                        try {
                            ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
                            if (connectivity != null) {
                                connectivity.unregisterNetworkCallback(callback);
                            }
                        } catch (RuntimeException e) {
                            // the callback may already be unregistered
                        }
                    }
                    ((ChannelResult) methodResult).success(null);
                } else {
                    ((ChannelResult) methodResult).notImplemented();
                }
                return;
            case 3:
                methodCall.getClass();
                // All key methods share this ActivityState: its executor runs key creation, and
                // its activeSignal marks a prompt that is currently open.
                ActivityState activityState = (ActivityState) activity.activityState.getValue();
                Activity hostActivity = activityState.activity;
                // A missing alias becomes empty, which create rejects, while delete and sign go on
                // to act on the empty alias.
                String alias = (String) methodCall.argument("alias");
                if (alias == null) {
                    alias = "";
                }
                String keyMethod = methodCall.method;
                if (keyMethod != null) {
                    switch (keyMethod.hashCode()) {
                        case -1352294148:
                            if (keyMethod.equals("create")) {
                                // A missing alias and an API level below 28 both end in the same
                                // No key name error.
                                if (alias.length() != 0 && Build.VERSION.SDK_INT >= 28) {
                                    // Creation runs on the shared executor off this thread, and
                                    // the task answers the result itself, so nothing is answered
                                    // here.
                                    activityState.executor.execute(new CreateKeyTask(activityState, alias, (ChannelResult) methodResult, 18));
                                    return;
                                } else {
                                    ((ChannelResult) methodResult).error("failed", "No key name", null);
                                    return;
                                }
                            }
                            ((ChannelResult) methodResult).notImplemented();
                            return;
                        case -1335458389:
                            if (keyMethod.equals("delete")) {
                                // Any keystore failure is ignored, so delete reports success
                                // whether or not an entry existed.
                                try {
                                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                                    keyStore.load(null);
                                    keyStore.deleteEntry(alias);
                                } catch (Exception e) {
                                    // a missing key counts as deleted
                                }
                                ((ChannelResult) methodResult).success(null);
                                return;
                            }
                            ((ChannelResult) methodResult).notImplemented();
                            return;
                        case -892481550:
                            if (keyMethod.equals("status")) {
                                // Status is none below API 28 and whenever no better answer is
                                // found. Example: on API 29, canAuthenticate returning 0 gives
                                // fingerprintOrFace, 11 gives notEnrolled, and any other code
                                // stays none.
                                int sdk = Build.VERSION.SDK_INT;
                                String status = "none";
                                if (sdk >= 28) {
                                    // API 28 alone uses FingerprintManager: detected hardware with
                                    // enrolled fingerprints gives fingerprintOrFace, hardware
                                    // without them gives notEnrolled.
                                    if (sdk < 29) {
                                        FingerprintManager fingerprintManager = hostActivity.getSystemService(FingerprintManager.class);
                                        if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                                            status = fingerprintManager.hasEnrolledFingerprints() ? "fingerprintOrFace" : "notEnrolled";
                                        }
                                    } else {
                                        BiometricManager biometricManager = hostActivity.getSystemService(BiometricManager.class);
                                        if (biometricManager != null) {
                                            // API 30 and above go through BiometricsApi30; API 29
                                            // uses the no-argument canAuthenticate.
                                            int canAuthenticate = sdk >= 30 ? BiometricsApi30.canAuthenticate(biometricManager) : biometricManager.canAuthenticate();
                                            if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
                                                status = "fingerprintOrFace";
                                            } else if (canAuthenticate == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                                                status = "notEnrolled";
                                            }
                                        }
                                    }
                                }
                                ((ChannelResult) methodResult).success(status);
                                return;
                            }
                            ((ChannelResult) methodResult).notImplemented();
                            return;
                        case 3530173:
                            if (keyMethod.equals("sign")) {
                                // Missing data signs an empty array; missing reason and cancel
                                // label become empty and are replaced by defaults when the prompt
                                // is built.
                                byte[] data = (byte[]) methodCall.argument("data");
                                if (data == null) {
                                    data = new byte[0];
                                }
                                String reason = (String) methodCall.argument("reason");
                                if (reason == null) {
                                    reason = "";
                                }
                                String cancelArg = (String) methodCall.argument("cancel");
                                final String cancelLabel = cancelArg != null ? cancelArg : "";
                                if (Build.VERSION.SDK_INT < 28) {
                                    ((ChannelResult) methodResult).error("failed", "No biometric prompt", null);
                                    return;
                                }
                                // Only one prompt may be open: activeSignal stays set until this
                                // call's prompt ends or fails to start, and a second sign in the
                                // meantime is answered busy.
                                if (activityState.activeSignal != null) {
                                    ((ChannelResult) methodResult).error("busy", "A prompt is already open", null);
                                    return;
                                }
                                Key key = null;
                                try {
                                    KeyStore signingStore = KeyStore.getInstance("AndroidKeyStore");
                                    signingStore.load(null);
                                    key = signingStore.getKey(alias, null);
                                } catch (Exception e) {
                                    // treated as a missing key below
                                }
                                // Also rejects an entry under the alias that is not a private key.
                                if (!(key instanceof PrivateKey)) {
                                    ((ChannelResult) methodResult).error("notFound", "No such key", null);
                                    return;
                                }
                                // The signature is initialised before any prompt opens, so a key
                                // invalidated by a biometric enrollment change is found now; that
                                // key is deleted and the call ends with invalidated.
                                Signature signature = Signature.getInstance("SHA256withECDSA");
                                try {
                                    signature.initSign((PrivateKey) key);
                                } catch (KeyPermanentlyInvalidatedException e) {
                                    KeyStore invalidStore = KeyStore.getInstance("AndroidKeyStore");
                                    invalidStore.load(null);
                                    invalidStore.deleteEntry(alias);
                                    ((ChannelResult) methodResult).error("invalidated", "The key died with a biometric change", null);
                                    return;
                                } catch (Exception e) {
                                    ((ChannelResult) methodResult).error("failed", e.getClass().getSimpleName(), null);
                                    return;
                                }
                                // Published before the prompt is built because the cancel listener
                                // and auth callback receive this signal, and activeSignal must
                                // already hold it for the busy check to cover the whole prompt.
                                CancellationSignal cancellationSignal = new CancellationSignal();
                                activityState.activeSignal = cancellationSignal;
                                // Shared by the cancel listener, the auth callback and the catch
                                // below; the catch checks and sets handled so the result is not
                                // answered twice.
                                final CancelFlag cancelFlag = new CancelFlag();
                                Executor mainExecutor = hostActivity.getMainExecutor();
                                final ChannelResult channelResult = (ChannelResult) methodResult;
                                // The title falls back to a fixed name when no reason is given,
                                // and the negative button to the system cancel string when no
                                // label is given; cancelling runs on the main executor.
                                BiometricPrompt.Builder builder = BiometricBuilderFactory.newBuilder(hostActivity).setTitle(reason.length() == 0 ? "Demo Messenger" : reason).setNegativeButton(cancelLabel.length() == 0 ? hostActivity.getString(android.R.string.cancel) : cancelLabel, mainExecutor, new CancelListener(channelResult, cancelFlag, activityState, cancellationSignal));
                                if (Build.VERSION.SDK_INT >= 30) {
                                    BiometricsApi30.applyBuilderOptions(builder);
                                }
                                if (Build.VERSION.SDK_INT >= 29) {
                                    BiometricsApi29.applyBuilderOptions(builder);
                                }
                                try {
                                    BiometricPrompt prompt = builder.build();
                                    // The prompt is bound to the initialised signature through a
                                    // crypto object, and AuthCallback receives the data to sign;
                                    // the answer comes later from the callbacks on the main
                                    // executor.
                                    prompt.authenticate(BiometricBuilderFactory.cryptoObject(signature), cancellationSignal, mainExecutor, new AuthCallback(signature, data, channelResult, cancelFlag, activityState, cancellationSignal));
                                    return;
                                } catch (Exception e) {
                                    // A callback already answered, so this failure is dropped
                                    // silently.
                                    if (cancelFlag.handled) {
                                        return;
                                    }
                                    cancelFlag.handled = true;
                                    // Cleared only while it still holds this call's signal, so a
                                    // signal set by a newer prompt is never wiped.
                                    if (activityState.activeSignal == cancellationSignal) {
                                        activityState.activeSignal = null;
                                    }
                                    channelResult.error("failed", e.getClass().getSimpleName(), null);
                                    return;
                                }
                            }
                            ((ChannelResult) methodResult).notImplemented();
                            return;
                        default:
                            ((ChannelResult) methodResult).notImplemented();
                            return;
                    }
                }
                ((ChannelResult) methodResult).notImplemented();
                return;
            default:
                methodCall.getClass();
                if (!Strings.areEqual(methodCall.method, "toDownloads")) {
                    ((ChannelResult) methodResult).notImplemented();
                    return;
                }
                String path = (String) methodCall.argument("path");
                String name = (String) methodCall.argument("name");
                final String mime = (String) methodCall.argument("mime");
                // Rejects an empty path, a blank name, . or .., a name containing a forward or
                // back slash, and a missing mime, so name is always a single basename. Example:
                // a/b.txt fails, b.txt passes.
                if (path == null || path.length() == 0 || name == null || StringUtils.isBlank(name) || name.equals(".") || name.equals("..") || StringUtils.indexOfChar(name, '/', 2) >= 0 || StringUtils.indexOfChar(name, '\\', 2) >= 0 || mime == null) {
                    ((ChannelResult) methodResult).error("save_failed", "A file path, basename and MIME type are required", null);
                    return;
                }
                // Bundles the validated arguments with the result so whichever path runs the copy
                // can answer it later.
                final DownloadRequest downloadRequest = new DownloadRequest(path, name, mime, (ChannelResult) methodResult);
                // The result is recorded in pendingResults before any work starts, on both the
                // queued and the immediate path.
                activity.pendingResults.add(methodResult);
                // On API 28 and below without write permission the request waits in
                // pendingDownloads; only the first queued request asks for the permission, so
                // three quick calls raise one dialog and leave three requests queued.
                if (Build.VERSION.SDK_INT <= 28 && activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ArrayList pendingDownloads = activity.pendingDownloads;
                    pendingDownloads.add(downloadRequest);
                    if (pendingDownloads.size() == 1) {
                        activity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 3702);
                        return;
                    }
                    return;
                }
                // With permission, or on API 29 and above, the copy runs on ioExecutor off the UI
                // thread, and the task answers the request's result.
                activity.ioExecutor.execute(new ActivityTask(9, activity, downloadRequest));
                return;
        }
    }
}
