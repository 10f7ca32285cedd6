package unnamed;

/** The privacy request an ExternalPrivacyContext carries, compared and hashed as a value. */
public interface PrivacyRequest {
}
