package unnamed;

/** LensFacing's companion object; the code calls nothing on it. */
public final class LensFacingCompanion {
}
