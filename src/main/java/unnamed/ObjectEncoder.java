package unnamed;

import java.io.IOException;

/**
 * Writes a value's fields, one add call each, through the context it is handed.
 */
public interface ObjectEncoder {
    void encode(Object value, Object context) throws IOException;
}
