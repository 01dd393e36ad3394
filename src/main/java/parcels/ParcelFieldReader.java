package parcels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads field-tagged parcel data. Each field opens with an int header: its id in the low 16 bits
 * and the length in bytes of its value in the high 16 bits. An object opens with such a header too,
 * whose length covers all its fields.
 */
public final class ParcelFieldReader {

    public static int readFieldHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    public static int getFieldSize(int header) {
        return header >>> 16;
    }

    /**
     * Reads an object's header and returns the position where its fields end.
     */
    public static int readObjectEnd(Parcel parcel) {
        int header = readFieldHeader(parcel);
        return parcel.dataPosition() + getFieldSize(header);
    }

    public static int readInt(Parcel parcel, int header) {
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        return parcel.readLong();
    }

    public static String readString(Parcel parcel, int header) {
        int start = parcel.dataPosition();
        String value = parcel.readString();
        parcel.setDataPosition(start + getFieldSize(header));
        return value;
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int start = parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + getFieldSize(header));
        return value;
    }

    public static void skipField(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + getFieldSize(header));
    }

    /**
     * Throws when the parcel is not at the end of the object.
     */
    public static void checkEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalStateException("Overread allowed size end=" + end + " at " + parcel.dataPosition());
        }
    }
}
