/*
 * Parcelable value that holds optional ComplianceOptions, an enabled flag and a mutable
 * skipParcelWrite switch. equals and hashCode both cover the options, the switch and the flag,
 * while toString shows only the options. writeToParcel does one of two things. It writes a
 * headered object with two numbered fields, or, when the switch is set, it moves the parcel back
 * by one int and writes nothing.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ApiMetadata extends BaseParcelable {

    public static final Parcelable.Creator<ApiMetadata> CREATOR = ApiMetadataCreator.INSTANCE;
    public static final ApiMetadata EMPTY = new ApiMetadata(null, false);
    /**
     * This field is not final and equals uses it, so changing it on an instance that is already a
     * map key changes that instance's hash.
     */
    public boolean skipParcelWrite;
    public final boolean enabled;
    public final ComplianceOptions complianceOptions;

    public ApiMetadata(ComplianceOptions complianceOptions, boolean enabled) {
        this.complianceOptions = complianceOptions;
        this.enabled = enabled;
    }

    static {
        EMPTY.skipParcelWrite = false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ApiMetadata) {
            ApiMetadata apiMetadata = (ApiMetadata) obj;
            if (Strings.areEqual(this.complianceOptions, apiMetadata.complianceOptions) &&
                this.skipParcelWrite == apiMetadata.skipParcelWrite &&
                this.enabled == apiMetadata.enabled) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.complianceOptions, this.skipParcelWrite, this.enabled});
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.complianceOptions);
        // The initial capacity 31 is the 30 characters of the prefix plus one for the closing
        // parenthesis, added to the length of the options' text.
        return new StringBuilder(valueOf.length() + 31).append("ApiMetadata(complianceOptions=").append(valueOf).append(")").toString();
    }

    @Override
    public final void writeToParcel(Parcel p, int flags) {
        if (skipParcelWrite) {
            // Position and size both move back 4 bytes, the width of one int, and nothing for this
            // object reaches the parcel.
            p.setDataPosition(p.dataPosition() - 4);
            p.setDataSize(p.dataSize() - 4);
            return;
        }
        p.writeInt(-204102970);
        int start = ParcelWriter.beginObjectHeader(20293, p);
        // Field 1 is the options and field 2 is a 4-byte int holding 1 when enabled and 0
        // otherwise. finishObjectHeader needs the start position that beginObjectHeader returned.
        ParcelWriter.writeParcelable(p, 1, this.complianceOptions, flags);
        ParcelWriter.writeHeader(p, 2, 4);
        p.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.finishObjectHeader(start, p);
    }
}
