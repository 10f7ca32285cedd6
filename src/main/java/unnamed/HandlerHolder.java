package unnamed;

import android.os.Handler;

/**
 * Holds the handler that replies go out on; ChannelTaskRunnable kind 6 posts its ReplyTask there.
 */
public final class HandlerHolder {
    public final Handler handler;

    public HandlerHolder(Handler handler) {
        this.handler = handler;
    }
}
