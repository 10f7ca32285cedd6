package unnamed;

/** A request an ActionHandler handles. */
public interface Request {
}
