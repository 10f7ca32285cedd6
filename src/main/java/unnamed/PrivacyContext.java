package unnamed;

/** Says under which privacy terms an event was logged; ExternalPrivacyContext is the one kind. */
public abstract class PrivacyContext {
}
