package com.oplus.melody.btsdk.protocol.commands;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * The tap sensitivity the headset reports: the level set and the headset's default level, one
 * byte each from offset (the answer needs both).
 */
public class TapLevelSettingInfo extends BaseDataObject {
    private final int settingValue;
    private final int defaultValue;

    /** signed reads the two bytes as signed numbers, else as unsigned ones. */
    public TapLevelSettingInfo(int offset, byte[] data, boolean signed) {
        this.settingValue = signed ? data[offset] : data[offset] & 0xFF;
        this.defaultValue = signed ? data[offset + 1] : data[offset + 1] & 0xFF;
    }

    public int getSettingValue() {
        return settingValue;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return "TapLevelSettingInfo{settingValue=" + settingValue + ", defaultValue=" + defaultValue + '}';
    }
}
