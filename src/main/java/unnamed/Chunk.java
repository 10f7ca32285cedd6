package unnamed;

/** One piece of a SeekStream. */
public interface Chunk {
}
