package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The layout listeners of one context. Each layout goes to all of them; a listener added later
 * gets the last layout at once. Guarded by lock.
 */
public final class ContextListeners {
    public final Context context;
    public final ReentrantLock lock = new ReentrantLock();
    public final Set listeners = new LinkedHashSet();
    private WindowLayoutInfo lastInfo;

    public ContextListeners(Context context) {
        this.context = context;
    }

    public final void accept(WindowLayoutInfo info) {
        lock.lock();
        try {
            lastInfo = info;
            for (Object listener : listeners) {
                ((LayoutListener) listener).accept(info);
            }
        } finally {
            lock.unlock();
        }
    }

    public final void add(LayoutListener listener) {
        lock.lock();
        try {
            if (lastInfo != null) {
                listener.accept(lastInfo);
            }
            listeners.add(listener);
        } finally {
            lock.unlock();
        }
    }
}
