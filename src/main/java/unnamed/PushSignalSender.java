/*
 * Sends one push signal for a call and posts a ResultValue to the main handler. It checks the base
 * URL, call id, ticket and action, then POSTs a small JSON body to the call's push-signal path
 * within the given deadline. The HTTP status and the response's live flag map to LIVE, DEAD,
 * LIMITED or NETWORK_ERROR. The open connection is published through connectionRef while the
 * request runs and is removed again in finally. Any Exception, including each failed check,
 * becomes NETWORK_ERROR.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class PushSignalSender implements Runnable {
    /**
     * The largest response body accepted, in bytes; the read buffer is one byte larger.
     */
    private static final int MAX_RESPONSE_BODY_BYTES = 4096;

    public final String url;

    public final String callId;

    public final String ticket;

    public final String action;

    public final boolean ws;

    public final boolean priorityLowered;

    /**
     * Shared with other code; it holds this run's connection from just after opening until finally
     * clears it, unless something else replaced it.
     */
    public final AtomicReference connectionRef;

    public final long deadlineNanos;

    public final AtomicBoolean cancelled;

    public final CreateKeyTask timeoutTask;

    public final ResultDelivery callback;

    public PushSignalSender(
            String url,
            String callId,
            String ticket,
            String action,
            boolean ws,
            boolean priorityLowered,
            AtomicReference connectionRef,
            long deadlineNanos,
            AtomicBoolean cancelled,
            CreateKeyTask timeoutTask,
            ResultDelivery callback) {
        this.url = url;
        this.callId = callId;
        this.ticket = ticket;
        this.action = action;
        this.ws = ws;
        this.priorityLowered = priorityLowered;
        this.connectionRef = connectionRef;
        this.deadlineNanos = deadlineNanos;
        this.cancelled = cancelled;
        this.timeoutTask = timeoutTask;
        this.callback = callback;
    }

    @Override
    public final void run() {
        byte[] buffer;
        int responseCode;
        HttpURLConnection connection = null;
        AtomicBoolean cancelled = this.cancelled;
        AtomicReference connectionRef = this.connectionRef;

        ResultValue result;
        try {
            String url = this.url;
            String callId = this.callId;
            String ticket = this.ticket;
            String action = this.action;
            boolean ws = this.ws;
            boolean priorityLowered = this.priorityLowered;
            long deadlineNanos = this.deadlineNanos;
            URI targetUrl = new URI(url);
            // The base must have a host and no user info, query or fragment. Each failed check
            // below throws IllegalArgumentException, which the catch turns into NETWORK_ERROR.
            if (targetUrl.getHost() != null &&
                    targetUrl.getRawUserInfo() == null &&
                    targetUrl.getRawQuery() == null &&
                    targetUrl.getRawFragment() == null) {
                String rawPath = targetUrl.getRawPath();

                // Only an empty path or a single slash is allowed, so the base is a bare origin.
                if (rawPath == null || rawPath.length() == 0 || Strings.areEqual(targetUrl.getRawPath(), "/")) {
                    // Port -1 means no port was given. Plain http is accepted only when
                    // allowLocalHttp is set and the host is MainHandler.localHttpHost.
                    if ((targetUrl.getPort() == -1 || 1 <= targetUrl.getPort() && targetUrl.getPort() < 65536) &&
                            (Strings.areEqual(targetUrl.getScheme(), "https") ||
                                    (MainHandler.allowLocalHttp &&
                                            Strings.areEqual(targetUrl.getScheme(), "http") &&
                                            Strings.areEqual(targetUrl.getHost(), MainHandler.localHttpHost)))) {
                        // The call id must already be in the form normalize returns, and the
                        // ticket must be exactly 32 lowercase hex characters, so uppercase hex
                        // fails.
                        if (Strings.areEqual(CallIdUtil.normalize(callId), callId) &&
                                Pattern.matches("[0-9a-f]{32}", ticket)
                        ) {
                            if (ListUtils.listOf(new String[]{"rang", "check", "answering", "decline", "busy"}).contains(action)) {
                                byte[] bytes = (new JSONObject())
                                        .put("ticket", ticket)
                                        .put("action", action)
                                        .put("ws", ws)
                                        .put("priority_lowered", priorityLowered)
                                        .toString()
                                        .getBytes(StandardCharsets.UTF_8);
                                // trimEnd removes the trailing slash from the base so the path
                                // joins with a single slash; callId is inserted as given, having
                                // passed the checks above.
                                URL signalUrl = new URI(StringUtils.trimEnd(url, '/') + "/api/v1/calls/" + callId + "/push-signal").toURL();
                                connection = (HttpURLConnection) signalUrl.openConnection();

                                // Published before any setting is made, so code holding
                                // connectionRef can reach the connection for the whole request.
                                connectionRef.set(connection);

                                connection.setRequestMethod("POST");

                                // Redirects are not followed, so a 3xx status falls through to
                                // DEAD below.
                                connection.setInstanceFollowRedirects(false);
                                // Each timeout is recomputed from deadlineNanos and cancelled
                                // before every phase, rather than set once.
                                connection.setConnectTimeout(MainHandler.remainingTimeout(deadlineNanos, cancelled));
                                connection.setReadTimeout(MainHandler.remainingTimeout(deadlineNanos, cancelled));

                                connection.setDoOutput(true);
                                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                                connection.setFixedLengthStreamingMode(bytes.length);

                                OutputStream out = connection.getOutputStream();
                                try {
                                    // Called before the write without keeping its value, so any
                                    // exception it raises stops the request before the body is
                                    // sent.
                                    MainHandler.remainingTimeout(deadlineNanos, cancelled);
                                    out.write(bytes);
                                } catch (Throwable e) {
                                    // On a failed write the stream is closed with the failure, and
                                    // the same exception is rethrown to the outer catch.
                                    Closeables.closeFinally(out, e);
                                    throw e;
                                }
                                out.close();

                                // Recomputed after the body is sent, so waiting for the status
                                // uses only what is left of the deadline.
                                connection.setReadTimeout(MainHandler.remainingTimeout(deadlineNanos, cancelled));

                                responseCode = connection.getResponseCode();

                                // 429 gives LIMITED, 503 gives NETWORK_ERROR, and 301 or 404 give
                                // DEAD; only 200 to 299 go on to read the body.
                                if (responseCode == 429) {
                                    result = ResultValue.LIMITED;
                                } else if (500 <= responseCode && responseCode < 600) {
                                    result = ResultValue.NETWORK_ERROR;
                                } else if (200 > responseCode || responseCode >= 300) {
                                    result = ResultValue.DEAD;
                                } else {
                                    // One extra byte so an oversized body can be detected
                                    buffer = new byte[MAX_RESPONSE_BODY_BYTES + 1];
                                    InputStream stream = connection.getInputStream();

                                    int bytesRead = 0;
                                    // Reads until end of stream or until the 4097-byte buffer is
                                    // full, resetting the read timeout before each read.
                                    while (bytesRead < MAX_RESPONSE_BODY_BYTES + 1) {
                                        int byteCount;
                                        try {
                                            connection.setReadTimeout(MainHandler.remainingTimeout(deadlineNanos, cancelled));
                                            byteCount = stream.read(buffer, bytesRead, MAX_RESPONSE_BODY_BYTES + 1 - bytesRead);
                                        } catch (Throwable e) {
                                            Closeables.closeFinally(stream, e);
                                            throw e;
                                        }
                                        if (byteCount < 0) {
                                            break;
                                        }
                                        bytesRead += byteCount;
                                    }
                                    Closeables.closeFinally(stream, null);
                                    // A body of exactly 4096 bytes passes; 4097 bytes or more fill
                                    // the buffer and fail the check, giving NETWORK_ERROR.
                                    if (bytesRead > MAX_RESPONSE_BODY_BYTES) {
                                        throw new IllegalArgumentException("Failed requirement.");
                                    }

                                    // JSONObject.get throws when live is missing, and the catch
                                    // maps that to NETWORK_ERROR.
                                    Object live = (new JSONObject(new String(buffer, 0, bytesRead, StandardCharsets.UTF_8))).get("live");
                                    // Only JSON booleans count: true gives LIVE, false gives DEAD,
                                    // and any other value, such as the string "true" or the number
                                    // 1, gives NETWORK_ERROR.
                                    result = Strings.areEqual(live, Boolean.TRUE) ? ResultValue.LIVE : (Strings.areEqual(live, Boolean.FALSE) ? ResultValue.DEAD : ResultValue.NETWORK_ERROR);
                                }
                            } else {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                        } else {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                    } else {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                } else {
                    throw new IllegalArgumentException("Failed requirement.");
                }

            } else {
                throw new IllegalArgumentException("Failed requirement.");
            }
        } catch (Exception ex) {
            // Only Exception is caught, so an Error leaves after finally and the result is not
            // posted.
            result = ResultValue.NETWORK_ERROR;
        } finally {
            // Clear the shared reference only while it still holds this connection
            while (!connectionRef.compareAndSet(connection, null) && connectionRef.get() == connection) {
            }
            // The loop above ends once the swap succeeds or connectionRef holds some other value,
            // which it leaves in place; when no connection was opened it compares null with null.
            // Failures from disconnect are ignored so the result is still posted.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
        }

        // Posted after cleanup, carrying the cancel flag, timeoutTask, callback and the chosen
        // result.
        MainHandler.handler.post(new ChannelTaskRunnable(cancelled, timeoutTask, callback, result, 9));
    }
}
