package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

import java.util.Arrays;

/**
 * What an earphone reports about the other phone it is linked with (its name, idle states,
 * auto-switch setting) and its linkage capability and version. The packet is kept from the given
 * offset; the tree shows no layout for it, so the values read as unknown: version -1, capability
 * 0, states -1, no name.
 */
public class TriangleInfo extends BaseDataObject {
    private int capability;
    private int version = -1;
    private int earphoneHfpIdleState = -1;
    private int earphoneA2dpIdleState = -1;
    private int anotherDeviceAutoSwitchLinkOpenState = -1;
    private String relativeDeviceName;
    private final byte[] payload;

    public TriangleInfo(int offset, byte[] data) {
        this.payload = Arrays.copyOfRange(data, Math.min(offset, data.length), data.length);
    }

    public int getCapability() {
        return capability;
    }

    public int getVersion() {
        return version;
    }

    public int isEarphoneHfpIdleState() {
        return earphoneHfpIdleState;
    }

    public int isEarphoneA2dpIdleState() {
        return earphoneA2dpIdleState;
    }

    public int isAnotherDeviceAutoSwitchLinkOpenState() {
        return anotherDeviceAutoSwitchLinkOpenState;
    }

    public String getRelativeDeviceName() {
        return relativeDeviceName;
    }

    @Override
    public String toString() {
        return "TriangleInfo{capability=" + capability + ", version=" + version + ", payload=" + Arrays.toString(payload) + '}';
    }
}
