package com.oplus.melody.model.repository.earphone;

/** Firmware version of one part of an earphone. */
public class DeviceVersionDTO {
    private String mHardware;
    private String mRunning;
    private String mVendorCode;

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
