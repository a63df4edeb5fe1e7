/*
 * Holds a version string for one headset part, tagged with that part's device type and the kind of
 * version; either the empty constructor with the setters or the three-argument constructor fills
 * it, and no field is checked.
 */
package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * The version of one part of the headset (deviceType) and which kind of version it is.
 */
public class VersionInfo extends BaseDataObject {
    private int deviceType;
    private int versionType;
    /**
     * Kept as the text given; nothing here parses or compares it.
     */
    private String version;

    public VersionInfo() {
    }

    public VersionInfo(int deviceType, int versionType, String version) {
        this.deviceType = deviceType;
        this.versionType = versionType;
        this.version = version;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
