package unnamed;

import android.net.Network;

import com.renrinia.ahvchat.MainActivity;

/**
 * Sends one network state on the UI thread, but only while the callback that saw it is still the
 * watched one, so nothing reaches Dart after unwatch.
 */
public final class NetworkStateReporter implements Runnable {
    public final MainActivity activity;
    public final NetworkStateCallback watched;
    public final boolean connected;
    public final Network network;
    public final NetworkStateCallback callback;

    public NetworkStateReporter(MainActivity activity, NetworkStateCallback watched, boolean connected, Network network, NetworkStateCallback callback) {
        this.activity = activity;
        this.watched = watched;
        this.connected = connected;
        this.network = network;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (activity.networkCallback == watched) {
            callback.report(connected, network);
        }
    }
}
