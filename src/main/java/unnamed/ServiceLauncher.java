package unnamed;

import android.content.Intent;
import java.util.Map;

/** Puts Dart arguments on an intent as string extras, which is how the service reads them. */
public final class ServiceLauncher {
    public static void putExtras(Intent intent, Map extras) {
        for (Object entry : extras.entrySet()) {
            Object value = ((Map.Entry) entry).getValue();
            intent.putExtra((String) ((Map.Entry) entry).getKey(), value != null ? value.toString() : null);
        }
    }
}
