/*
 * A mutable bean built empty and filled through one setter per field; it has no base class and no
 * toString, and it travels inside MultiConnectInformations, whose JSON form carries its fields.
 */
package com.oplus.melody.btsdk.api.data;

/**
 * One device that an earphone reports among its linked devices.
 */
public class MultiConnectInformationElement {
    /**
     * Address and device name read null until set.
     */
    private String address;
    private String deviceName;
    /**
     * Until set, connectionState and deviceType read 0 and the flags read false, so a default
     * instance looks the same as one set to those values.
     */
    private int connectionState;
    /**
     * currentDevice, mainAudioDevice and audioActive are separate flags; nothing here ties them to
     * each other or to connectionState.
     */
    private boolean currentDevice;
    private boolean mainAudioDevice;
    private int deviceType;
    private boolean audioActive;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public boolean isCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(boolean currentDevice) {
        this.currentDevice = currentDevice;
    }

    public boolean isMainAudioDevice() {
        return mainAudioDevice;
    }

    public void setMainAudioDevice(boolean mainAudioDevice) {
        this.mainAudioDevice = mainAudioDevice;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isAudioActive() {
        return audioActive;
    }

    public void setAudioActive(boolean audioActive) {
        this.audioActive = audioActive;
    }
}
