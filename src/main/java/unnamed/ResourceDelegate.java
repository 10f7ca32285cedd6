package unnamed;

/** What a ResourceHolder hands its work to. */
public interface ResourceDelegate {
}
