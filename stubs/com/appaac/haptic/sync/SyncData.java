// Stand-in for the haptic sync SDK's SyncData parcel (vendor SDK, not served): carries the sync payload bytes.
package com.appaac.haptic.sync;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncData implements Parcelable {
    private final byte[] payload;

    public SyncData(Parcel parcel) {
        this.payload = parcel.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(payload);
    }
}
