package unnamed;

import java.util.concurrent.Callable;

/** A model's cache key and the fetcher that gives its data when called. */
public final class LoadData {
    public final DataFetcherSource sourceKey;
    public final Callable<Object> fetcher;

    public LoadData(DataFetcherSource sourceKey, Callable<Object> fetcher) {
        this.sourceKey = sourceKey;
        this.fetcher = fetcher;
    }
}
