package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * The battery of one part of the headset: which part (mDeviceType), its level in percent and
 * whether it is charging.
 */
public class BatteryInfo extends BaseDataObject {
    public int mDeviceType;
    public int mLevel;
    public int mCharging;

    public BatteryInfo() {
    }

    public BatteryInfo(int deviceType, int level) {
        this.mDeviceType = deviceType;
        this.mLevel = level;
    }

    @Override
    public String toString() {
        return "BatteryInfo{type=" + mDeviceType + ", level=" + mLevel + ", charging=" + mCharging + '}';
    }
}
