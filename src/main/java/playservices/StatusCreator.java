/*
 * Rebuilds a FeatureVersion from a tagged parcel: fields up to the object end are read as 1 name,
 * 2 int version and 3 long version, and unknown ids are skipped.
 */
package playservices;

import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelFieldReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.readObjectEnd(parcel);
        String name = null;
        int version = 0;
        // Stays -1 when field 3 is absent. A missing name stays null and a missing int version
        // stays 0.
        long longVersion = -1L;
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readFieldHeader(parcel);
            switch (ParcelFieldReader.getFieldId(header)) {
                case 1: {
                    name = ParcelFieldReader.readString(parcel, header);
                    break;
                }
                case 2: {
                    version = ParcelFieldReader.readInt(parcel, header);
                    break;
                }
                case 3: {
                    longVersion = ParcelFieldReader.readLong(parcel, header);
                    break;
                }
                default: {
                    ParcelFieldReader.skipField(parcel, header);
                    break;
                }
            }
        }

        ParcelFieldReader.checkEnd(parcel, end);
        return new FeatureVersion(name, version, longVersion);
    }

    @Override
    public final Object[] newArray(int size) {
        // The array is typed as FeatureVersion, matching the object that createFromParcel returns.
        return new FeatureVersion[size];
    }
}
