package unnamed;

/**
 * What the last incoming or ongoing call notification was posted with; debugState reports it.
 */
public final class CallState {
    public final boolean hasFullScreenIntent;
    public final boolean isCallStyle;
    public final boolean isOngoing;

    public CallState(boolean hasFullScreenIntent, boolean isCallStyle, boolean isOngoing) {
        this.hasFullScreenIntent = hasFullScreenIntent;
        this.isCallStyle = isCallStyle;
        this.isOngoing = isOngoing;
    }
}
