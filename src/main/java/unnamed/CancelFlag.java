package unnamed;

/**
 * Shared by one sign call's cancel listener, auth callback and catch: whoever answers first sets
 * handled, and the others then stay silent.
 */
public final class CancelFlag {
    public boolean handled;
}
