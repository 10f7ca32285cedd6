package unnamed;

/** The settings a load was asked with; passed along from loader to decoder, none read here. */
public final class Options {
}
