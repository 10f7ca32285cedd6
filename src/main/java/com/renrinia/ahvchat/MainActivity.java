/*
 * The app's start: it registers the method channel handlers with the Flutter engine, holds the
 * state that outlives one call, and hands launches and permission results to their callers.
 */
package com.renrinia.ahvchat;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityState;
import unnamed.LazyValue;
import unnamed.NetworkStateCallback;
import unnamed.TokenListener;

public final class MainActivity extends Activity {
    /** The channel names that Dart uses. */
    public static final String VOICE_CHAT = "com.renrinia.ahvchat/voice_chat";
    public static final String APP_SETTINGS = "com.renrinia.ahvchat/app_settings";
    public static final String NETWORK = "com.renrinia.ahvchat/network";
    public static final String DEVICE_KEYS = "com.renrinia.ahvchat/device_keys";
    public static final String DOWNLOADS = "com.renrinia.ahvchat/downloads";
    public static final String PUSH = "com.renrinia.ahvchat/push";
    public static final String CALLS = "com.renrinia.ahvchat/calls";

    public static int companionState;

    public NetworkStateCallback networkCallback;
    /** Network changes go to Dart on this channel. */
    public final TokenListener networkChannel = new TokenListener(NETWORK);
    public final LazyValue activityState = new LazyValue(() -> new ActivityState(this));
    public final ArrayList pendingResults = new ArrayList();
    public final ArrayList pendingDownloads = new ArrayList();
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
