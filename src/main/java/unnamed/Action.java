package unnamed;

/** A deferred action with no argument; DeferredCallback's kinds answer NoResult. */
public interface Action {
    Object call();
}
