package unnamed;

/** Told of an installation's states, or why it reached none; true means it has what it waited for. */
public interface Listener {
    boolean onEvent(RegistrationEvent event);

    boolean onFailure(Exception e);
}
