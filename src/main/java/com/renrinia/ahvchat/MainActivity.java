/*
 * The app's start: it registers the method channel handlers with the Flutter engine, holds the
 * state that outlives one call, and hands launches and permission results to their callers.
 */
package com.renrinia.ahvchat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityState;
import unnamed.ActivityTask;
import unnamed.CallManager;
import unnamed.ChannelHub;
import unnamed.ChannelResult;
import unnamed.ChannelTaskRunnable;
import unnamed.DownloadRequest;
import unnamed.LazyValue;
import unnamed.NetworkStateCallback;
import unnamed.PushManager;
import unnamed.Sentinel;
import unnamed.ServiceConfig;
import unnamed.TaggedDelegate;
import unnamed.MethodChannel;
import unnamed.VoiceChatMethodHandler;

public final class MainActivity extends Activity {
    /** The channel names that Dart uses. */
    public static final String VOICE_CHAT = "com.renrinia.ahvchat/voice_chat";
    public static final String APP_SETTINGS = "com.renrinia.ahvchat/app_settings";
    public static final String NETWORK = "com.renrinia.ahvchat/network";
    public static final String DEVICE_KEYS = "com.renrinia.ahvchat/device_keys";
    public static final String DOWNLOADS = "com.renrinia.ahvchat/downloads";
    public static final String PUSH = "com.renrinia.ahvchat/push";
    public static final String CALLS = "com.renrinia.ahvchat/calls";

    public NetworkStateCallback networkCallback;
    /** Network changes go to Dart on this channel. */
    public final MethodChannel networkChannel = new MethodChannel(NETWORK);
    public final LazyValue activityState = new LazyValue(() -> new ActivityState(this));
    public final ArrayList pendingResults = new ArrayList();
    public final ArrayList pendingDownloads = new ArrayList();
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallManager.restoreState(this);
        CallManager.activityRef = new WeakReference(this);
        CallManager.callChannel = new MethodChannel(CALLS);
        PushManager.mainActivity = this;
        PushManager.pushChannel = new MethodChannel(PUSH);
        VoiceChatService.controlCallback = new ServiceConfig(new MethodChannel(VOICE_CHAT));

        ChannelHub.register(VOICE_CHAT, new VoiceChatMethodHandler(0, this));
        ChannelHub.register(APP_SETTINGS, new VoiceChatMethodHandler(1, this));
        ChannelHub.register(NETWORK, new VoiceChatMethodHandler(2, this));
        ChannelHub.register(DEVICE_KEYS, new VoiceChatMethodHandler(3, this));
        ChannelHub.register(DOWNLOADS, new VoiceChatMethodHandler(4, this));
        ChannelHub.register(PUSH, new TaggedDelegate(0, this));
        ChannelHub.register(CALLS, (call, result) -> {
            Object answer = CallManager.dispatchMethod(call.method,
                    call.arguments instanceof Map ? (Map) call.arguments : null);
            if (answer == Sentinel.NOT_HANDLED) result.notImplemented();
            else result.success(answer);
        });
        handleLaunch(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleLaunch(intent);
    }

    private void handleLaunch(Intent intent) {
        CallManager.handleLaunchIntent(this, intent);
        PushManager.handleLaunchIntent(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CallManager.activityRef = new WeakReference(this);
        CallManager.resumed = true;
    }

    @Override
    protected void onPause() {
        CallManager.resumed = false;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 3702:
                // The downloads that waited for the storage permission run now, or fail.
                for (Object request : new ArrayList(pendingDownloads)) {
                    if (granted) ioExecutor.execute(new ActivityTask(9, this, (DownloadRequest) request));
                    else new ChannelTaskRunnable(this, (DownloadRequest) request, "save_failed",
                            new SecurityException("Storage permission denied")).run();
                }
                pendingDownloads.clear();
                return;
            case 3703:
                CallManager.showFullScreenGuide();
                return;
            case 3704:
                ChannelResult waiting = PushManager.registrationListener;
                PushManager.registrationListener = null;
                if (waiting != null) waiting.success(Boolean.valueOf(granted));
                return;
            default:
                // 3701: the voice chat start does not wait for the answer.
        }
    }
}
