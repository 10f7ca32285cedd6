package unnamed;

/** A SearchViewListener that owns its cursor, so it is unbound when the view lets go. */
public interface SearchViewOwner {
}
