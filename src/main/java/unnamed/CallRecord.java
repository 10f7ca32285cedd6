package unnamed;

// One device call as CallManager tracks it. Push calls carry ticket and origin; calls that only
// Dart reported have neither.
public final class CallRecord {
    public final String id;
    public final String name;
    // Address shown by Telecom; empty falls back to the id.
    public final String handle;
    public final boolean incoming;

    // Caller id from the push.
    public int from;
    public String ticket;
    public String origin;
    // Seconds allowed between answering and the connection.
    public int answerWait;
    // Wall-clock end of the ringing phase.
    public long ringUntil;
    // elapsedRealtime when the push arrived.
    public long savedElapsed;
    // elapsedRealtime when the call was answered, 0 before.
    public long answerElapsed;
    // -1 until persistCall reads it.
    public int bootCount = -1;
    public long sequence;
    public Long connectedAt;
    public String answerId;

    public boolean answered;
    public boolean muted;
    // The own incoming notification was posted (or need not be).
    public boolean notified;
    // incomingFromPush went to Dart and "rang" to the server.
    public boolean pushNotified;
    // Dart reported the call itself.
    public boolean reported;
    // The push arrived with lowered priority; sent along with each signal.
    public boolean priorityLowered;
    // The incoming notification could not use its full-screen intent.
    public boolean fullScreenNeeded;

    public CallRecord(String id, String name, String handle, boolean incoming) {
        this.id = id;
        this.name = name;
        this.handle = handle;
        this.incoming = incoming;
    }
}
