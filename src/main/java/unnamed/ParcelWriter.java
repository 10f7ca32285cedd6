package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes a parcelable as numbered fields, each behind a header int: the field id in the low 16
 * bits and its size in bytes in the high 16, or 0xFFFF there with the size in the next int. A
 * reader can so skip fields it does not know.
 */
public final class ParcelWriter {
    // Opens a field whose size is not known yet; finishObjectHeader fills it in.
    public static int beginObjectHeader(int id, Parcel p) {
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        return p.dataPosition();
    }

    public static void finishObjectHeader(int start, Parcel p) {
        int end = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    public static void writeHeader(Parcel p, int id, int size) {
        if (size >= 0xFFFF) {
            p.writeInt(0xFFFF0000 | id);
            p.writeInt(size);
        } else {
            p.writeInt(size << 16 | id);
        }
    }

    // A null value leaves the field out.
    public static void writeParcelable(Parcel p, int id, Parcelable value, int flags) {
        if (value != null) {
            int start = beginObjectHeader(id, p);
            p.writeParcelable(value, flags);
            finishObjectHeader(start, p);
        }
    }

    // Reads a header written above and gives the field's size; the parcel is left at its data.
    public static int readSize(Parcel p, int header) {
        return (header & 0xFFFF0000) == 0xFFFF0000 ? p.readInt() : header >>> 16;
    }
}
