package com.oplus.melody.model.db;

/**
 * The last known location of a device, as FindDeviceFragment reads it back from the alive
 * preferences (JSON, fields named without the m prefix).
 */
public class LocalFirmwareRepository {
    private double mLatitude;
    private double mLongitude;
    private String mAddress;
    private String mCountryName;

    public double getLatitude() {
        return this.mLatitude;
    }

    public double getLongitude() {
        return this.mLongitude;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public String getCountryName() {
        return this.mCountryName;
    }
}
