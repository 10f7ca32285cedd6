package unnamed;

import android.content.Context;

import com.renrinia.ahvchat.MainActivity;

/**
 * Dart's answer to "open": true means Dart has opened the chat, and the stored launch target is
 * then cleared, unless a later launch, takeLaunchChat or unregister has moved launchCount on.
 * Any other answer keeps the target for takeLaunchChat.
 */
public final class LaunchCallback implements ChannelResult {
    public final int nonce;
    public final MainActivity activity;

    public LaunchCallback(int nonce, MainActivity activity) {
        this.nonce = nonce;
        this.activity = activity;
    }

    @Override
    public final void success(Object result) {
        if (Boolean.TRUE.equals(result) && nonce == PushManager.launchCount) {
            activity.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE).edit()
                    .remove("launch_chat").remove("launch_tab").remove("launch_kind").apply();
        }
    }

    @Override
    public final void error(String code, String message, Object details) {
        // the target stays for takeLaunchChat
    }

    @Override
    public final void notImplemented() {
        // the target stays for takeLaunchChat
    }
}
