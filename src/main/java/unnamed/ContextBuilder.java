/*
 * Gathers a transport context's backend name, priority and extras; build passes any field left
 * unset as null.
 */
package unnamed;

public final class ContextBuilder {
    private String backendName;
    public Priority priority;
    public byte[] extras;

    public final ContextBuilder setBackendName(String name) {
        backendName = name;
        return this;
    }

    public final TransportContextInfo build() {
        return new TransportContextInfo(backendName, priority, extras);
    }
}
