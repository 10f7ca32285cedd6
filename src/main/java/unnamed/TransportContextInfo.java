/*
 * Describes where events go by backend name, priority and extras bytes, with value equality so
 * that equal contents act as one key in hashed maps and sets; builder() returns a new
 * ContextBuilder.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

/**
 * Where events go: the backend's name, the priority and the backend's extras. Equal values are
 * the same context.
 */
public final class TransportContextInfo {
    public final String backendName;
    public final Priority priority;
    public final byte[] extras;

    public TransportContextInfo(String backendName, Priority priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public static ContextBuilder builder() {
        return new ContextBuilder();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TransportContextInfo)) {
            return false;
        }
        TransportContextInfo other = (TransportContextInfo) obj;
        // Extras are compared by content, so two contexts holding separate arrays with the same
        // bytes are equal, and two null extras also match.
        return backendName.equals(other.backendName) && priority == other.priority && Arrays.equals(extras, other.extras);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(backendName, priority) * 31 + Arrays.hashCode(extras);
    }
}
