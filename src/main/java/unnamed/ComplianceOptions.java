package unnamed;

import android.os.Parcelable;

/** The compliance options an ApiMetadata may carry; written whole as its field 1. */
public interface ComplianceOptions extends Parcelable {
}
