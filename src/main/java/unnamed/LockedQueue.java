package unnamed;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * A queue under one lock, used two ways. The camera keeps its settled frames here, newest at the
 * head, for the owner that takes them. The event store's start queues here each transport context
 * whose events wait for upload, with the attempt number, as ValueBundle(context, attempt).
 */
public final class LockedQueue {
    public final Object lock = new Object();
    public final ArrayDeque items = new ArrayDeque();
    public final Object owner;

    public LockedQueue(Object owner) {
        this.owner = owner;
    }

    // The caller holds the lock.
    public final CapturedImage removeOldest() {
        return (CapturedImage) items.pollLast();
    }

    /**
     * A context already waiting keeps its place and attempt, unless force puts it at the end with
     * this attempt.
     */
    public final void schedule(TransportContextInfo context, int attempt, boolean force) {
        synchronized (lock) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                if (context.equals(((ValueBundle) it.next()).first)) {
                    if (!force) {
                        return;
                    }
                    it.remove();
                }
            }
            items.addLast(new ValueBundle(context, attempt, null, null));
        }
    }
}
