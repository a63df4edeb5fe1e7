/*
 * Holds one earbud's seal result as two plain ints that are set and read through accessors.
 * Neither value is checked, both start at 0 until set, and the class has no other logic.
 */
package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * How well one earbud (deviceType) seals the ear.
 */
public class CompactnessDetectionInfo extends BaseDataObject {
    private int deviceType;
    private int compactStatus;

    public CompactnessDetectionInfo() {
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getCompactStatus() {
        return compactStatus;
    }

    public void setCompactStatus(int compactStatus) {
        this.compactStatus = compactStatus;
    }
}
