package unnamed;

// CallManager.dispatchMethod answers NOT_HANDLED for a method it does not know; the calls channel
// turns it into notImplemented.
public enum Sentinel {
    NOT_HANDLED
}
