package unnamed;

/** The key a load is cached under: the model itself (a byte array, a data URL or a File). */
public final class DataFetcherSource {
    public final Object model;

    public DataFetcherSource(Object model) {
        this.model = model;
    }
}
