package unnamed;

import java.util.Map;

// True for an entry of the set that was added ttl or more before now.
public final class ExpiredEntryFilter implements ResultDelivery {
    public final long now;
    public final ExpiringSet set;

    public ExpiredEntryFilter(long now, ExpiringSet set) {
        this.now = now;
        this.set = set;
    }

    @Override
    public final Object map(Object entry) {
        long addedAt = (Long) ((Map.Entry) entry).getValue();
        return now - addedAt >= set.ttlMillis;
    }
}
