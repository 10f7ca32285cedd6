/*
 * Runs the supplier once, at the first getValue, and keeps its result, with both methods locking
 * the instance.
 */
package unnamed;

import java.util.function.Supplier;

/** A value made on first use. */
public final class LazyValue {
    private Supplier supplier;
    private Object value;

    public LazyValue(Supplier supplier) {
        this.supplier = supplier;
    }

    public final synchronized Object getValue() {
        if (supplier != null) {
            value = supplier.get();
            // If get throws, the supplier stays and the next call tries again.
            supplier = null;
        }
        return value;
    }

    public final synchronized boolean isInitialized() {
        return supplier == null;
    }
}
