/*
 * Options value with no settings. Its hashCode is a constant computed from a fixed nine-entry
 * array, so every instance hashes the same.
 */
package unnamed;

import java.util.Arrays;

public final class EmptyCaptureOptions implements OptionsContract {
    public static final EmptyCaptureOptions INSTANCE = new EmptyCaptureOptions();

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Any object that is not an EmptyCaptureOptions is unequal at once, before the
        // Strings.areEqual calls run.
        return other instanceof EmptyCaptureOptions && (Strings.areEqual(null, null) && Strings.areEqual(null, null)) &&
                (Strings.areEqual(null, null) && Strings.areEqual(null, null)) && Strings.areEqual(null, null);
    }
}
