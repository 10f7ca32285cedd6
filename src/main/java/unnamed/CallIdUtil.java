package unnamed;

import android.telecom.DisconnectCause;

import java.util.regex.Pattern;

// Call ids as they come from Dart, pushes, intents and storage.
public final class CallIdUtil {
    // The id goes into the push-signal path and a sip: address, so only these characters pass.
    public static final Pattern ID = Pattern.compile("[A-Za-z0-9._-]{1,128}");

    // The trimmed id, or null if it is empty or holds other characters. normalize(normalize(x))
    // equals normalize(x), which PushSignalSender relies on.
    public static String normalize(String raw) {
        if (raw == null) {
            return null;
        }
        String id = raw.trim();
        return ID.matcher(id).matches() ? id : null;
    }

    // Like normalize, for a value of any type; anything but a string gives null.
    public static String sanitize(Object raw) {
        return raw instanceof String ? normalize((String) raw) : null;
    }

    // Telecom's cause for the reason Dart gives when a call ends.
    public static int disconnectCause(String reason) {
        switch (reason) {
            case "local":
                return DisconnectCause.LOCAL;
            case "busy":
                return DisconnectCause.BUSY;
            case "rejected":
            case "declined":
                return DisconnectCause.REJECTED;
            case "missed":
            case "timeout":
                return DisconnectCause.MISSED;
            case "cancelled":
                return DisconnectCause.CANCELED;
            case "failed":
                return DisconnectCause.ERROR;
            default:
                return DisconnectCause.REMOTE;
        }
    }
}
