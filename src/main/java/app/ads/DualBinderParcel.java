/*
 * Carries a flag and two binders through a Parcel as a safe-parcel object with field ids 1 to 3.
 * The first binder is converted once, in the constructor, through z0_2.Z5 and kept as an a1_2;
 * writeToParcel turns it back into a binder with asBinder. The second binder is kept raw and is
 * converted only when getBinderStub is called.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.ads.ow;
import com.google.android.gms.internal.ads.pw;

import e3.a1_2;
import e3.z0_2;

@Deprecated
public final class DualBinderParcel extends AbstractSafeParcelable {
    private final boolean enabled;

    private final a1_2 delegate;

    private final IBinder binder;

    public static final Parcelable.Creator<DualBinderParcel> CREATOR = new DualAdParcelCreator();

    DualBinderParcel(boolean enabled, IBinder delegateBinder, IBinder binderStub) {
        this.enabled = enabled;
        // A null delegate binder stays null here. getDelegate may then return null, and
        // writeToParcel writes a null binder for field 2.
        this.delegate = (delegateBinder != null) ? z0_2.Z5(delegateBinder) : null;
        this.binder = binderStub;
    }

    public final a1_2 getDelegate() {
        return this.delegate;
    }

    public final pw getBinderStub() {
        return (this.binder == null) ? null : ow.Z5(this.binder);
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeBoolean(dest, 1, this.enabled);
        SafeParcelWriter.writeIBinder(dest, 2, (this.delegate == null) ? null : this.delegate.asBinder(), false);
        SafeParcelWriter.writeIBinder(dest, 3, this.binder, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }
}
