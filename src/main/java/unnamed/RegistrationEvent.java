package unnamed;

/** A state that an installation reached, with its token once it is registered. */
public final class RegistrationEvent {
    public final RegistrationState state;
    public final String token;
    public final long issuedAt;
    public final long expiresAt;

    public RegistrationEvent(RegistrationState state, String token, long issuedAt, long expiresAt) {
        this.state = state;
        this.token = token;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
    }
}
