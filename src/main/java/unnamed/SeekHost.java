package unnamed;

/** What a SeekBase reads from. */
public interface SeekHost {
}
