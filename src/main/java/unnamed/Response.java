package unnamed;

/** The response an ActionHandler fills for its request. */
public interface Response {
}
