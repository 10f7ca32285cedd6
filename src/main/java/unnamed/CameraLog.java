package unnamed;

import android.util.Log;

public final class CameraLog {
    /** Whether the camera's "CXCP" tag logs errors. */
    public static boolean isErrorEnabled() {
        return Log.isLoggable("CXCP", Log.ERROR);
    }
}
