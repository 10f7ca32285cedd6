package unnamed;

/** A file's absolute path with links and "." and ".." resolved. */
public final class CanonicalPath {
    public final String path;

    public CanonicalPath(String path) {
        this.path = path;
    }
}
