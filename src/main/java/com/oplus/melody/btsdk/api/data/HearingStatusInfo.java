package com.oplus.melody.btsdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The earphone's hearing enhancement status as it reports a change: one status value, carried to
 * the app as a parcel and only logged here.
 */
public class HearingStatusInfo implements Parcelable {
    private final int status;

    public HearingStatusInfo(int status) {
        this.status = status;
    }

    protected HearingStatusInfo(Parcel in) {
        this(in.readInt());
    }

    public static final Creator<HearingStatusInfo> CREATOR = new Creator<HearingStatusInfo>() {
        @Override
        public HearingStatusInfo createFromParcel(Parcel in) {
            return new HearingStatusInfo(in);
        }

        @Override
        public HearingStatusInfo[] newArray(int size) {
            return new HearingStatusInfo[size];
        }
    };

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
    }

    @Override
    public String toString() {
        return "HearingStatusInfo{status=" + status + '}';
    }
}
