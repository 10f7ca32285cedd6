package unnamed;

/** A value of capture options; EmptyCaptureOptions is the one with nothing set. */
public interface OptionsContract {
}
