/*
 * Writes a safe-parcel object by hand, with an unknown field 7 before fields 1 and 2, then a
 * trailing int outside the object. It checks that o00 reads the known fields into n00 and leaves
 * the parcel just past the object.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class O00Test {
    @Test
    public void readsFieldsOneAndTwoAndSkipsAnUnknownOne() {
        Bundle extras = new Bundle();
        extras.putInt("count", 3);
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 7, 42);
        SafeParcelWriter.writeString(parcel, 1, "unit", false);
        SafeParcelWriter.writeBundle(parcel, 2, extras, false);
        // Backfills the header with the object's length, which lets the reader skip field 7 and
        // stop at the object's end.
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.writeInt(99);
        parcel.setDataPosition(0);

        n00 read = (n00) new o00().createFromParcel(parcel);
        assertEquals("unit", read.string);
        assertEquals(3, read.bundle.getInt("count"));
        // Reading 99 shows that the read position ended exactly after the object.
        assertEquals(99, parcel.readInt());
        parcel.recycle();
    }
}
