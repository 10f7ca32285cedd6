package unnamed;

import java.net.URL;

/**
 * What an upload got back: the status code, the Location of a redirect, how long the backend
 * asks to wait before the next request, and its NID cookie.
 */
public final class SendResult {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestMillis;
    public final String cookie;

    public SendResult(int code, URL redirectUrl, long nextRequestMillis, String cookie) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestMillis = nextRequestMillis;
        this.cookie = cookie;
    }
}
