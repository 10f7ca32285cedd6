/*
 * SessionBase subtype that is Closeable; initializing this class throws when SessionBase.KEY is
 * null.
 */
package unnamed;

import java.io.Closeable;

public abstract class AbstractCloseableSession extends SessionBase implements Closeable, AutoCloseable {
    static {
        SessionBase.KEY.getClass();
    }
}
