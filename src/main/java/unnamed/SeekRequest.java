package unnamed;

/** A reader waiting on a PendingSeek for the next chunk. */
public interface SeekRequest {
}
