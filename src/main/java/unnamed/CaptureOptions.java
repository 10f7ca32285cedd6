package unnamed;

import java.util.Map;

/** Options of a capture by name, such as "CAPTURE_CONFIG_ID_KEY". */
public final class CaptureOptions {
    public final Map values;

    public CaptureOptions(Map values) {
        this.values = values;
    }
}
