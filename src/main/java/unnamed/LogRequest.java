package unnamed;

import java.util.List;

/**
 * One request of an upload: its time window, the metrics per log source, the global metrics and
 * the app's namespace.
 */
public final class LogRequest {
    public final Object window;
    public final List logSourceMetrics;
    public final Object globalMetrics;
    public final String appNamespace;

    public LogRequest(Object window, List logSourceMetrics, Object globalMetrics, String appNamespace) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }
}
