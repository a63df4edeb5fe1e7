// Stand-in for the device-card SDK's Connection (vendor SDK, not served): a device's link state and times.
package com.oplus.mydevices.sdk.device;

public class Connection {
    private ConnectState connectState;
    private long lastConnectTime;
    private long lastDisconnectTime;

    public Connection(ConnectState connectState, long lastConnectTime, long lastDisconnectTime) {
        this.connectState = connectState;
        this.lastConnectTime = lastConnectTime;
        this.lastDisconnectTime = lastDisconnectTime;
    }

    public ConnectState getConnectState() {
        return connectState;
    }

    public void setConnectState(ConnectState connectState) {
        this.connectState = connectState;
    }

    public long getLastConnectTime() {
        return lastConnectTime;
    }

    public void setLastConnectTime(long lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }

    public long getLastDisconnectTime() {
        return lastDisconnectTime;
    }

    public void setLastDisconnectTime(long lastDisconnectTime) {
        this.lastDisconnectTime = lastDisconnectTime;
    }

    @Override
    public String toString() {
        return "Connection(" + "connectState=" + connectState + ", " + "lastConnectTime=" + lastConnectTime + ", " + "lastDisconnectTime=" + lastDisconnectTime + ")";
    }
}
