package unnamed;

/** A reader's place in a SeekStream: tryStart claims it, takeResult gives it back with what it read. */
public abstract class SeekBase {
    public abstract boolean tryStart(SeekHost host);

    public abstract Chunk[] takeResult(SeekHost host);
}
