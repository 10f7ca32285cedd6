package unnamed;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/** Reads back what ApiMetadata.writeToParcel wrote: the marker, then fields 1 and 2. */
public final class ApiMetadataCreator implements Parcelable.Creator<ApiMetadata> {
    public static final ApiMetadataCreator INSTANCE = new ApiMetadataCreator();

    @Override
    public final ApiMetadata createFromParcel(Parcel p) {
        if (p.readInt() != -204102970) {
            throw new BadParcelableException("Not an ApiMetadata");
        }
        int end = ParcelWriter.readSize(p, p.readInt());
        end += p.dataPosition();
        ComplianceOptions options = null;
        boolean enabled = false;
        // Fields not known here are skipped by their size.
        while (p.dataPosition() < end) {
            int header = p.readInt();
            int size = ParcelWriter.readSize(p, header);
            int next = p.dataPosition() + size;
            if ((header & 0xFFFF) == 1) {
                options = p.readParcelable(ComplianceOptions.class.getClassLoader(), ComplianceOptions.class);
            } else if ((header & 0xFFFF) == 2) {
                enabled = p.readInt() != 0;
            }
            p.setDataPosition(next);
        }
        return new ApiMetadata(options, enabled);
    }

    @Override
    public final ApiMetadata[] newArray(int size) {
        return new ApiMetadata[size];
    }
}
