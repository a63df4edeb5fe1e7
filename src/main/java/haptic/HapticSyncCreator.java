/*
 * Parcelable creator that rebuilds SyncData objects from a Parcel and makes SyncData arrays of the
 * requested size, whose slots start out null.
 */
package haptic;

import android.os.Parcel;
import android.os.Parcelable;

import com.appaac.haptic.sync.SyncData;

public final class HapticSyncCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new SyncData(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new SyncData[size];
    }
}
