package unnamed;

import java.io.Closeable;

public final class Closeables {
    /** Closes after a block; a failure while closing is added to the block's own failure. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable t) {
            if (cause == null) throw new RuntimeException(t);
            cause.addSuppressed(t);
        }
    }
}
