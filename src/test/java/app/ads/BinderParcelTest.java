/*
 * Checks that the two parcelables carrying binders survive a write and a read back through their
 * CREATOR, keeping the flag, the same binder objects, and null wherever null was written.
 * roundTrip writes, rewinds and reads a single Parcel, as a trip across processes would.
 */
package app.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderParcelTest {
    private static <T> T roundTrip(Parcelable written, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        written.writeToParcel(parcel, 0);
        // Without rewinding, reading would start after the written data and find nothing there.
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        // Recycled only after reading, since the creator reads straight from it.
        parcel.recycle();
        return read;
    }

    @Test
    public void booleanBinderParcelComesBackThroughCreator() {
        Binder binder = new Binder();
        BooleanBinderParcel back = roundTrip(new BooleanBinderParcel(true, binder), BooleanBinderParcel.CREATOR);
        assertTrue(back.getEnabled());
        assertSame(binder, back.getBinderStub().asBinder());

        back = roundTrip(new BooleanBinderParcel(false, null), BooleanBinderParcel.CREATOR);
        assertFalse(back.getEnabled());
        assertNull(back.getBinderStub());
    }

    @Test
    public void dualBinderParcelComesBackThroughCreator() {
        Binder delegate = new Binder();
        Binder binder = new Binder();
        DualBinderParcel back = roundTrip(new DualBinderParcel(true, delegate, binder), DualBinderParcel.CREATOR);
        assertTrue(back.getEnabled());
        assertSame(delegate, back.getDelegate().asBinder());
        assertSame(binder, back.getBinderStub().asBinder());

        // A null delegate must come back null while the other binder still comes back as the same
        // object.
        back = roundTrip(new DualBinderParcel(false, null, binder), DualBinderParcel.CREATOR);
        assertFalse(back.getEnabled());
        assertNull(back.getDelegate());
        assertSame(binder, back.getBinderStub().asBinder());
    }
}
