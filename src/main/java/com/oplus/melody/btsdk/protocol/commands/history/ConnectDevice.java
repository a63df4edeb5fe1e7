package com.oplus.melody.btsdk.protocol.commands.history;

/** One entry of the earphone's connection history: the phone's address and name and how often it connected. */
public class ConnectDevice {
    private final String address;
    private final String deviceName;
    private final int connectTimes;

    public ConnectDevice(String address, String deviceName, int connectTimes) {
        this.address = address;
        this.deviceName = deviceName;
        this.connectTimes = connectTimes;
    }

    public String getAddress() {
        return address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getConnectTimes() {
        return connectTimes;
    }

    @Override
    public String toString() {
        return "ConnectDevice{address=" + address + ", deviceName=" + deviceName + ", connectTimes=" + connectTimes + '}';
    }
}
