package unnamed;

/** One token of a TokenPair. */
public interface Token {
}
