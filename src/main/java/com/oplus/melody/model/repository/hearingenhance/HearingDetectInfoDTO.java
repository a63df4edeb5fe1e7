package com.oplus.melody.model.repository.hearingenhance;

/** One hearing test result: which bud (device type), which test tone (type) and the level heard (dB). */
public class HearingDetectInfoDTO {
    private int mDeviceType;
    private int mType;
    private int mDbValue;

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getDbValue() {
        return this.mDbValue;
    }

    public void setDbValue(int dbValue) {
        this.mDbValue = dbValue;
    }

    @Override
    public String toString() {
        return "HearingDetectInfoDTO{deviceType=" + this.mDeviceType + ", type=" + this.mType + ", dbValue=" + this.mDbValue + '}';
    }
}
