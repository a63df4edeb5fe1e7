/*
 * Carries the earphone's address, hearing type and status, written to a parcel field by field and
 * read back by the CREATOR in the same order; the one-argument constructor leaves address null and
 * hearing type 0.
 */
package com.oplus.melody.btsdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The earphone's hearing enhancement status as it reports a change: the earphone's address, the
 * hearing type and the status value, carried to the app as a parcel.
 */
public class HearingStatusInfo implements Parcelable {
    /**
     * Final, so only the constructors set it; the three-argument constructor sets address and
     * hearing type after it.
     */
    private final int status;
    private String address;
    private int hearingType;

    public HearingStatusInfo(int status) {
        this.status = status;
    }

    public HearingStatusInfo(String address, int hearingType, int status) {
        this(status);
        this.address = address;
        this.hearingType = hearingType;
    }

    protected HearingStatusInfo(Parcel in) {
        // Reads in the order writeToParcel writes: address, hearing type, status; changing one
        // side without the other would swap the values.
        this(in.readString(), in.readInt(), in.readInt());
    }

    public String getAddress() {
        return address;
    }

    public int getHearingType() {
        return hearingType;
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
        dest.writeString(address);
        dest.writeInt(hearingType);
        dest.writeInt(status);
    }

    @Override
    public String toString() {
        // Prints only the status, keeping the address out of the log.
        return "HearingStatusInfo{status=" + status + '}';
    }
}
