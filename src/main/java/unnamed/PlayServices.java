package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Whether Google Play services is on the device, as its package manager reports it. */
public final class PlayServices {
    public static final PlayServices INSTANCE = new PlayServices();
    public static final String PACKAGE = "com.google.android.gms";
    /** The Play services version that messaging needs. */
    public static final int MIN_VERSION = 12451000;

    /** The installed version code, or -1 when the package is not installed. */
    public static long versionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1L;
        }
    }

    /** 0 when usable; 1 when missing, 2 when older than minVersion, 3 when disabled. */
    public final int checkAvailability(Context context, int minVersion) {
        long version = versionCode(context);
        if (version < 0) {
            return 1;
        }
        try {
            if (!context.getPackageManager().getApplicationInfo(PACKAGE, 0).enabled) {
                return 3;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        return version < minVersion ? 2 : 0;
    }
}
