package unnamed;

import java.util.ArrayList;

/**
 * A piece of work that ends once, with a null cause when it succeeded. Handlers added after the
 * end run at once.
 */
public final class JobHandle {
    private boolean done;
    private Throwable cause;
    private final ArrayList<TaggedFunction> handlers = new ArrayList<>();

    public final void invokeOnCompletion(TaggedFunction handler) {
        synchronized (this) {
            if (!done) {
                handlers.add(handler);
                return;
            }
        }
        handler.invoke(cause);
    }

    public final void complete(Throwable cause) {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            this.cause = cause;
        }
        for (TaggedFunction handler : handlers) {
            handler.invoke(cause);
        }
    }
}
