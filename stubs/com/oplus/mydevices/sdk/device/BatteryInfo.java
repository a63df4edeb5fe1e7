// Stand-in for the device-card SDK's BatteryInfo (vendor SDK, not served): one battery of a device.
package com.oplus.mydevices.sdk.device;

public class BatteryInfo {
    private BatteryType batteryType;
    private int value;
    private boolean charge;

    public BatteryType getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(BatteryType batteryType) {
        this.batteryType = batteryType;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean getCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    @Override
    public String toString() {
        return "BatteryInfo(batteryType=" + batteryType + ", value=" + value + ", charge=" + charge + ")";
    }
}
