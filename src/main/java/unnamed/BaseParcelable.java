package unnamed;

import android.os.Parcelable;

/** Base of the parcelables that write themselves field by field through ParcelWriter. */
public abstract class BaseParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
