package unnamed;

/** The key of a stored preference; name is what it is stored under. */
public final class PrefKey {
    public final String name;

    public PrefKey(String name) {
        this.name = name;
    }
}
