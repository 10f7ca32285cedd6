package unnamed;

/**
 * Work that runs as one piece; execute gives its result.
 */
public interface GuardedSection {
    Object execute();
}
