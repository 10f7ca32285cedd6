/*
 * Turns default-network callbacks into "changed" messages for Dart. Each callback posts a
 * NetworkStateReporter to the UI thread. The reporter calls report only while this callback is
 * still the activity's networkCallback. report then reads the network's transports and sends
 * whether it is connected, along with a type.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.renrinia.ahvchat.MainActivity;

/**
 * Watches the default network for the network channel: each change is posted on the UI thread
 * and sent to Dart as "changed" with the state (connected, and the transport as type).
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAvailable(Network network) {
        post(true, network);
    }

    @Override
    public final void onLost(Network network) {
        // A lost network is passed as null, so report finds no capabilities and sends type "none".
        post(false, null);
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        post(true, network);
    }

    private void post(boolean connected, Network network) {
        activity.runOnUiThread(new NetworkStateReporter(activity, this, connected, network, this));
    }

    public final void report(boolean connected, Network network) {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // With no network or no ConnectivityManager, caps stays null and type stays "none".
        NetworkCapabilities caps = network != null && connectivity != null ? connectivity.getNetworkCapabilities(network) : null;
        String type = "none";
        if (caps != null) {
            // Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports reports
            // "wifi".
            type = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "wifi"
                    : caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "mobile"
                    : caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ethernet" : "other";
        }
        activity.networkChannel.invokeMethod("changed", MapBuilder.of(
                new KeyValue("connected", connected),
                new KeyValue("type", type)));
    }
}
