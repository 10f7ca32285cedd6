package unnamed;

/** The id of an output surface of a capture. */
public final class SurfaceKey {
    public final int id;

    public SurfaceKey(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SurfaceKey && ((SurfaceKey) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
