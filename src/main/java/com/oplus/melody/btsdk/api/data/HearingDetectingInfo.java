package com.oplus.melody.btsdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One hearing-detection step: which side (device type), the test type and the level in dB. The
 * earphone sends it as three bytes in that order; the app sends it to the Bluetooth service as a
 * parcel.
 */
public class HearingDetectingInfo implements Parcelable {
    private final int deviceType;
    private final int type;
    private final int dbValue;

    public HearingDetectingInfo(int deviceType, int type, int dbValue) {
        this.deviceType = deviceType;
        this.type = type;
        this.dbValue = dbValue;
    }

    /** From the three bytes the earphone sends: device type, type, dB value (signed, as dB can be below 0). */
    public HearingDetectingInfo(byte[] data) {
        this(data[0] & 0xFF, data[1] & 0xFF, data[2]);
    }

    protected HearingDetectingInfo(Parcel in) {
        this(in.readInt(), in.readInt(), in.readInt());
    }

    public static final Creator<HearingDetectingInfo> CREATOR = new Creator<HearingDetectingInfo>() {
        @Override
        public HearingDetectingInfo createFromParcel(Parcel in) {
            return new HearingDetectingInfo(in);
        }

        @Override
        public HearingDetectingInfo[] newArray(int size) {
            return new HearingDetectingInfo[size];
        }
    };

    public int getDeviceType() {
        return deviceType;
    }

    public int getType() {
        return type;
    }

    public int getDbValue() {
        return dbValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceType);
        dest.writeInt(type);
        dest.writeInt(dbValue);
    }

    @Override
    public String toString() {
        return "HearingDetectingInfo{deviceType=" + deviceType + ", type=" + type + ", dbValue=" + dbValue + '}';
    }
}
