package unnamed;

/**
 * One call's settings as they arrive, before CallConfig gives each its type: strings, a Payload,
 * booleans and integers, any of them null.
 */
public final class CallParams {
    public Object userId;
    public Object userName;
    public Object roomId;
    public Object token;
    public Object payload;
    public Object channel;
    public Object muted;
    public Object speaking;
    public Object enabled;
    public Object priority;
    public Object timeoutMillis;
}
