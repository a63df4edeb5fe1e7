package com.oplus.melody.model.repository.earphone;

/** Firmware version of one part of an earphone. */
public class DeviceVersionDTO {
    /** The part this version belongs to: 1 left earbud, 2 right earbud. */
    private int mDeviceType;
    private String mHardware;
    private String mRunning;
    private String mVendorCode;

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public String getHardware() {
        return this.mHardware;
    }

    public String getRunning() {
        return this.mRunning;
    }

    public String getVendorCode() {
        return this.mVendorCode;
    }
}
