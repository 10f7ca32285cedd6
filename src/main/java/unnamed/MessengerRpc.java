package unnamed;

import android.content.Context;

/** Requests to Play services go through MessengerClient for appContext. */
public final class MessengerRpc {
    public final Context appContext;
    public final VersionInfo versionInfo;

    public MessengerRpc(Context appContext) {
        this.appContext = appContext;
        this.versionInfo = new VersionInfo(appContext);
    }

    /** The Play services version on the device. */
    public static final class VersionInfo {
        public final Context context;

        public VersionInfo(Context context) {
            this.context = context;
        }

        /** -1 without Play services. */
        public final long gmsVersion() {
            return PlayServices.versionCode(context);
        }
    }
}
