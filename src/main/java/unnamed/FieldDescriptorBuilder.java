package unnamed;

import java.util.Map;

/**
 * A field descriptor's name and properties while they are being set.
 */
public final class FieldDescriptorBuilder {
    public String name;
    public Map properties;
}
