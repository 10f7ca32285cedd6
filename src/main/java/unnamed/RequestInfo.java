package unnamed;

import java.util.Map;

/** A capture request as built: its parameters, options among them under CaptureConfigKey.KEY. */
public final class RequestInfo {
    public final Map parameters;

    public RequestInfo(Map parameters) {
        this.parameters = parameters;
    }
}
