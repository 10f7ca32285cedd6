package unnamed;

/** A token with the times it was issued and expires at (epoch milliseconds). */
public final class PushToken {
    public final long issuedAt;
    public final String token;
    public final long expiresAt;

    public PushToken(long issuedAt, String token, long expiresAt) {
        this.issuedAt = issuedAt;
        this.token = token;
        this.expiresAt = expiresAt;
    }
}
