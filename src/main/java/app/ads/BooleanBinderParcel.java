/*
 * Holds a boolean flag and an optional binder, and writes them into a Parcel as a safe-parcel
 * object with field ids 1 and 2. The raw binder is converted with ow.Z5 only when getBinderStub is
 * called.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.ads.ow;
import com.google.android.gms.internal.ads.pw;

public final class BooleanBinderParcel extends AbstractSafeParcelable {
    private final boolean enabled;

    private final IBinder binder;

    public static final Parcelable.Creator<BooleanBinderParcel> CREATOR = new AdParcelCreator();

    /**
     * Package-private. A null binder is allowed, and getBinderStub then returns null.
     */
    BooleanBinderParcel(boolean enabled, IBinder binderStub) {
        this.enabled = enabled;
        this.binder = binderStub;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public final pw getBinderStub() {
        return (this.binder == null) ? null : ow.Z5(this.binder);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned start offset must be passed to finishObjectHeader, which fills in the
        // object's total length after the fields are written.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeBoolean(dest, 1, getEnabled());
        SafeParcelWriter.writeIBinder(dest, 2, this.binder, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }
}
