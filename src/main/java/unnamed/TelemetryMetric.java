package unnamed;

/**
 * One telemetry kind: its name and its number.
 */
public final class TelemetryMetric {
    public final String name;
    public final long number;

    public TelemetryMetric(String name, long number) {
        this.name = name;
        this.number = number;
    }
}
