package unnamed;

/** A capture failure as a listener gets it; reason 16 is an error of the request. */
public final class RequestFailure {
    public final int reason;

    public RequestFailure(int reason) {
        this.reason = reason;
    }
}
