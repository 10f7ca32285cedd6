package unnamed;

import android.util.Log;

/**
 * Logging for the upload under the component's name, cut to the 23 characters a log tag allows.
 */
public final class TransportLog {
    public static String getTag(String name) {
        return name.length() > 23 ? name.substring(0, 23) : name;
    }

    public static void debug(String name, String format, Object arg) {
        String tag = getTag(name);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }

    public static void error(String name, String message, Throwable error) {
        String tag = getTag(name);
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, error);
        }
    }
}
