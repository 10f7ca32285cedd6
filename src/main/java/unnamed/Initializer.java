package unnamed;

/** A class whose loading sets something up. */
public interface Initializer {
}
