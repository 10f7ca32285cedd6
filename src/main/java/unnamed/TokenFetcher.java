package unnamed;

import android.content.Context;

import java.io.IOException;

/** Fetches a new token for the installation; without Play services there is none. */
public final class TokenFetcher {
    public final Context context;
    public final InstallationsApi installations;
    public final TokenStore store;

    public TokenFetcher(Context context, InstallationsApi installations, TokenStore store) {
        this.context = context;
        this.installations = installations;
        this.store = store;
    }

    /** A task of the new PushToken. */
    public final PendingTaskImpl fetchToken() {
        TaskSource source = new TaskSource();
        if (PlayServices.versionCode(context) < 0) {
            source.setException(new IOException("MISSING_INSTANCEID_SERVICE"));
        } else {
            installations.register(new RegistrationListener(store, source));
        }
        return source.task;
    }
}
