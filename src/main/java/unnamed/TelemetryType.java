/*
 * Holds two shared TelemetryMetric constants, each built with a name and 1L, plus an array listing
 * them.
 */
package unnamed;

public abstract class TelemetryType {

    public static final TelemetryMetric clientTelemetry =
        new TelemetryMetric("CLIENT_TELEMETRY", 1L);

    public static final TelemetryMetric clientNotificationTelemetry =
        new TelemetryMetric("CLIENT_NOTIFICATION_TELEMETRY", 1L);

    /**
     * Static fields initialize in textual order, so this array must stay below both constants or
     * it would hold nulls.
     */
    public static final TelemetryMetric[] values = {
        TelemetryType.clientTelemetry,
        TelemetryType.clientNotificationTelemetry,
    };
}
