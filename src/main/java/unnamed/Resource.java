package unnamed;

/** What a ResourceDecoder gives back. */
public interface Resource {
}
