package unnamed;

import java.util.ArrayList;

/**
 * A run of chunks that readers take in order. currentOffset is where the next chunk goes and
 * lowestNeededOffset the lowest offset a started reader still needs, so chunks below it may be dropped.
 */
public final class SeekStream implements SeekHost {
    public final ArrayList<Chunk> chunks = new ArrayList<>();
    public long currentOffset;
    public long lowestNeededOffset = Long.MAX_VALUE;

    // The chunks from offset up to currentOffset.
    public final Chunk[] readChunks(long offset) {
        return chunks.subList((int) offset, (int) currentOffset).toArray(new Chunk[0]);
    }
}
