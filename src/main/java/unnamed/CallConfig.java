/*
 * Holds one call's settings, copied field by field from a CallParams and cast to declared types at
 * construction, then fixed for the object's life.
 */
package unnamed;

public final class CallConfig {
    public final String userId;
    public final String userName;
    public final String roomId;
    public final String token;
    public final Payload payload;
    public final String channel;
    public final Boolean muted;
    public final Boolean speaking;
    public final Boolean enabled;
    public final Integer priority;
    public final Integer timeoutMillis;

    /**
     * A params field holding a value of the wrong type fails here with a ClassCastException; nulls
     * pass through unchanged, so every boxed field may be null.
     */
    public CallConfig(CallParams params) {
        this.userId = (String) params.userId;
        this.userName = (String) params.userName;
        this.roomId = (String) params.roomId;
        this.token = (String) params.token;
        this.payload = (Payload) params.payload;
        this.channel = (String) params.channel;
        this.muted = (Boolean) params.muted;
        this.speaking = (Boolean) params.speaking;
        this.enabled = (Boolean) params.enabled;
        this.priority = (Integer) params.priority;
        this.timeoutMillis = (Integer) params.timeoutMillis;
    }
}
