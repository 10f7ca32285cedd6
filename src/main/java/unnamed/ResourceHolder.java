/*
 * Pairs a ResourceDelegate with two insertion-ordered maps, listeners and pending, created empty
 * for each instance.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class ResourceHolder {
    public final ResourceDelegate delegate;
    public final LinkedHashMap listeners;
    public final LinkedHashMap pending;

    public ResourceHolder(ResourceDelegate resourceDelegate) {
        this.delegate = resourceDelegate;
        this.listeners = new LinkedHashMap();
        this.pending = new LinkedHashMap();
    }
}
