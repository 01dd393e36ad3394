/*
 * Rebuilds a ConnectionOutcome from a parcel of tagged fields. It reads where the object ends,
 * then loops over field headers up to that position, storing fields 1 to 4 as version code, status
 * code, PendingIntent and message. Unknown ids are skipped. Fields never seen keep 0 or null.
 */
package playservices;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelFieldReader;

public final class ConnectionResultCreator
    implements
    Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.readObjectEnd(parcel);
        PendingIntent pendingIntent = null;
        String message = null;
        int statusCode = 0;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readFieldHeader(parcel);
            switch (ParcelFieldReader.getFieldId(header)) {
                case 1: {
                    versionCode = ParcelFieldReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    statusCode = ParcelFieldReader.readInt(parcel, header);
                    break;
                }
                case 3: {
                    pendingIntent = ParcelFieldReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                }
                case 4: {
                    message = ParcelFieldReader.readString(parcel, header);
                    break;
                }
                default: {
                    // Skipping by the header keeps the loop aligned, so parcels carrying extra
                    // fields are still read.
                    ParcelFieldReader.skipField(parcel, header);
                    break;
                }
            }
        }
        // Checks that reading stopped at end before the object is built.
        ParcelFieldReader.checkEnd(parcel, end);
        return new ConnectionOutcome(versionCode, statusCode, pendingIntent, message);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionOutcome[size];
    }
}
