package unnamed;

/**
 * One missed-call post: its generation (also in the delete intent), the count it shows, and the
 * elapsedRealtime after which rechecks give up.
 */
public final class MissedCallState {
    public final long generation;
    public final int count;
    public final long expiresAt;

    public MissedCallState(long generation, int count, long expiresAt) {
        this.generation = generation;
        this.count = count;
        this.expiresAt = expiresAt;
    }
}
