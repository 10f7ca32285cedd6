package unnamed;

import java.util.LinkedHashMap;

// Ids with the wall-clock time they were added, kept for a number of minutes. Callers drop the
// expired ones with ExpiredEntryFilter before they look an id up. CallManager stores the entries
// one per line as the time, a tab and the id in Codec's encoding.
public final class ExpiringSet {
    public final LinkedHashMap<String, Long> entries = new LinkedHashMap<>();
    public final long ttlMillis;

    public ExpiringSet(int minutes) {
        this.ttlMillis = minutes * 60000L;
    }
}
