package unnamed;

/** One token of a WgPair. */
public interface Token {
}
