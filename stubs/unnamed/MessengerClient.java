/*
 * Stand-in for the Play services messenger client. A request goes to the stand-in's Play services
 * side, which keeps the settings it carries for the app (e.g. proxy_retention) in held and answers
 * at once; without Play services on the device the request fails.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public final class MessengerClient {
    private static MessengerClient instance;
    public final Context context;
    public int nextRequestId;
    /** What Play services holds for the app. */
    public final Bundle held = new Bundle();

    private MessengerClient(Context context) {
        this.context = context;
    }

    public static synchronized MessengerClient getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MessengerClient(context.getApplicationContext());
        }
        return instance;
    }

    public final PendingTask send(ServiceRequest request) {
        if (PlayServices.versionCode(context) < 0) {
            return TaskResults.forException(new IOException("MISSING_INSTANCEID_SERVICE"));
        }
        synchronized (held) {
            held.putAll(request.data);
        }
        return TaskResults.forResult(null);
    }
}
