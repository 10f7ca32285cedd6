package unnamed;

/** A capture failure as a listener gets it; reason 16 is an error of the request. */
public final class BufferOverflowMappingPool {
    public final int reason;

    public BufferOverflowMappingPool(int reason) {
        this.reason = reason;
    }
}
