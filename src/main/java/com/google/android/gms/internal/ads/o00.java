/*
 * Rebuilds an n00 from a parcel. Field 1 is read as a String and field 2 as a Bundle, and any
 * other field is skipped. ensureAtEnd then checks that reading stopped at the object's end. A
 * field that never appears leaves its value null.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class o00 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        Bundle bundle = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                bundle = SafeParcelReader.createBundle(parcel, header);
                continue;
            }
            str = SafeParcelReader.createString(parcel, header);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new n00(str, bundle);
    }

    @Override
    public final Object[] newArray(int size) {
        return new n00[size];
    }
}
