package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;
import com.oplus.melody.common.util.LogUtil2;

import java.util.Arrays;

/**
 * The phone (handheld) that an earphone reports as its priority device, stamped with the time it
 * was received. The packet is kept from the given offset; the tree shows no layout for it, so the
 * handheld address reads null, auto mode and high level false.
 */
public class HandheldDeviceInfo extends BaseDataObject {
    private final String earphoneAddress;
    private final long createTime;
    private String handheldAddress;
    private boolean autoMode;
    private boolean highLevel;
    private final byte[] payload;

    public HandheldDeviceInfo(String earphoneAddress, int offset, byte[] data) {
        this.earphoneAddress = earphoneAddress;
        this.createTime = System.currentTimeMillis();
        this.payload = Arrays.copyOfRange(data, Math.min(offset, data.length), data.length);
    }

    public String getEarphoneAddress() {
        return earphoneAddress;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getHandheldAddress() {
        return handheldAddress;
    }

    public boolean isAutoMode() {
        return autoMode;
    }

    public boolean isHighLevel() {
        return highLevel;
    }

    /** Whether the info names a handheld of low priority: one is named and it is not high level. */
    public boolean hasLowLevelDevice() {
        return handheldAddress != null && !handheldAddress.isEmpty() && !highLevel;
    }

    public static String toLogString(HandheldDeviceInfo info) {
        return "handheldDeviceInfo = " + info;
    }

    public static String describe(HandheldDeviceInfo info) {
        return "onHandheldDeviceInfoChanged: " + info;
    }

    @Override
    public String toString() {
        return "HandheldDeviceInfo{earphone=" + LogUtil2.maskAddress(earphoneAddress) + ", handheld="
                + LogUtil2.maskAddress(handheldAddress) + ", autoMode=" + autoMode + ", highLevel=" + highLevel
                + ", createTime=" + createTime + ", payload=" + Arrays.toString(payload) + '}';
    }
}
