package unnamed;

/** Where an installation stands with the messaging service. */
public enum RegistrationState {
    UNREGISTERED,
    REGISTERED
}
