/*
 * Names an encoded field and carries a map from annotation class to annotation instance, which
 * getAnnotation reads back. Equality and hashing both use the name and the map.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptorBuilder builder(String name) {
        FieldDescriptorBuilder builder = new FieldDescriptorBuilder();
        // The builder starts with no properties map, unlike of, which uses the shared empty map.
        builder.properties = null;
        builder.name = name;
        return builder;
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }

    public final Annotation getAnnotation(Class cls) {
        // Returns null when the class has no entry, as it does for every descriptor made by of.
        return (Annotation) properties.get(cls);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor other = (FieldDescriptor) obj;
        return name.equals(other.name) && properties.equals(other.properties);
    }

    @Override
    public final int hashCode() {
        // Takes the name's hash times 31 and adds the map's hash, covering the same two fields
        // that equals compares.
        return properties.hashCode() + (name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Prints only the map's values, not its keys.
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
    }
}
