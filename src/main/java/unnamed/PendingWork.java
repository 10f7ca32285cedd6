package unnamed;

/** Work that someone waits on; completion ends when the work is done. */
public final class PendingWork {
    public final TaskSource completion = new TaskSource();
}
