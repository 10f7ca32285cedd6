package unnamed;

import java.io.IOException;

/**
 * Where an ObjectEncoder writes a field: the value goes out under the descriptor's name.
 */
public interface ObjectEncoderContext {
    void add(FieldDescriptor field, Object value) throws IOException;
}
