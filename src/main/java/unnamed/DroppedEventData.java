package unnamed;

/**
 * How many events of one log source were dropped.
 */
public final class DroppedEventData {
    public final String logSource;
    public final long eventsDropped;

    public DroppedEventData(String logSource, long eventsDropped) {
        this.logSource = logSource;
        this.eventsDropped = eventsDropped;
    }
}
