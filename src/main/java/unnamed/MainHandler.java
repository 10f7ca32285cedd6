package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/** The main-thread handler that push signals and their timeouts share, and their settings. */
public final class MainHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /** Lets push signals use plain http to localHttpHost, as a test server needs. */
    public static boolean allowLocalHttp;
    /**
     * The one host plain http may reach: the emulator's address of its host machine. The start
     * points it at this machine with -Dahvchat.localHost=127.0.0.1; tests assign 127.0.0.1 here.
     */
    public static String localHttpHost = System.getProperty("ahvchat.localHost", "10.0.2.2");

    /**
     * Milliseconds left until deadline (a System.nanoTime value), at least 1 because 0 means no
     * limit to HttpURLConnection. Throws once the deadline has passed or cancelled is set.
     */
    public static int remainingTimeout(long deadline, AtomicBoolean cancelled) throws SocketTimeoutException {
        long left = (deadline - System.nanoTime()) / 1000000L;
        if (cancelled.get() || left <= 0L) {
            throw new SocketTimeoutException("push signal timed out");
        }
        return (int) Math.min(left, Integer.MAX_VALUE);
    }
}
