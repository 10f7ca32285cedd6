package unnamed;

/** Base of the sessions; KEY is what a session is found under among a context's parts. */
public abstract class SessionBase {
    public static final Object KEY = new Object();
}
