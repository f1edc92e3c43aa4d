/*
 * Rebuilds a BooleanBinderParcel from a safe-parcel stream. The object header gives the end
 * position, and a loop reads one field header at a time and dispatches on its id until it reaches
 * that end. Both values start at their defaults, so absent fields keep them. The stream must stop
 * exactly at the end before the object is built.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a BooleanBinderParcel back as it writes itself: field 1 the boolean, field 2 the binder.
 * Unknown fields are skipped; a missing field stays false or null.
 */
final class AdParcelCreator implements Parcelable.Creator<BooleanBinderParcel> {

    @Override
    public BooleanBinderParcel createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean enabled = false;
        IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    // Skipping moves the position past the field's payload, so the loop still
                    // advances and ends.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BooleanBinderParcel(enabled, binder);
    }

    @Override
    public BooleanBinderParcel[] newArray(int size) {
        return new BooleanBinderParcel[size];
    }
}
