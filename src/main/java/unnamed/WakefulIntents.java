package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.format.DateUtils;

import java.util.HashMap;

/**
 * Keeps the device awake while an intent is on its way to a service: start holds a wake lock (at
 * most a minute) for the intent, complete releases it once the service has handled the intent.
 */
public final class WakefulIntents {
    public static final String EXTRA = "unnamed.wakeful_id";
    private static final HashMap<Integer, PowerManager.WakeLock> held = new HashMap<>();
    private static int nextId = 1;

    public static synchronized void start(Context context, Intent intent) {
        int id = nextId++;
        PowerManager.WakeLock lock = context.getSystemService(PowerManager.class)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ahvchat:wakeful");
        lock.setReferenceCounted(false);
        lock.acquire(DateUtils.MINUTE_IN_MILLIS);
        held.put(id, lock);
        intent.putExtra(EXTRA, id);
    }

    /** An intent without a held lock is let go as it is. */
    public static synchronized void complete(Intent intent) {
        PowerManager.WakeLock lock = held.remove(intent.getIntExtra(EXTRA, 0));
        if (lock != null) {
            lock.release();
        }
    }
}
