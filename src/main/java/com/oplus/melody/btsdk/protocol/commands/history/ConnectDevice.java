/*
 * An immutable value built once from an address, a name and a count, then read through getters;
 * there are no setters, so an entry never changes after construction.
 */
package com.oplus.melody.btsdk.protocol.commands.history;

/**
 * One entry of the earphone's connection history: the device that connected, and how often.
 */
public final class ConnectDevice {
    private final String address;
    private final String deviceName;
    private final int connectTimes;

    public ConnectDevice(String address, String deviceName, int connectTimes) {
        this.address = address;
        this.deviceName = deviceName;
        this.connectTimes = connectTimes;
    }

    public String getAddress() {
        return this.address;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public int getConnectTimes() {
        return this.connectTimes;
    }

    @Override
    public String toString() {
        // The address is left out of this text, so logging an entry shows only the name and the
        // count, while getAddress() still returns the address.
        return "ConnectDevice{deviceName=" + this.deviceName + ", connectTimes=" + this.connectTimes + '}';
    }
}
