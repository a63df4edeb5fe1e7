package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

import java.util.Arrays;

/**
 * The intelligent noise reduction mode an earphone reports. The packet is kept as its payload (the
 * bytes after the subtype byte); the tree shows no layout for it, so the mode index reads -1
 * (unknown).
 */
public class IntelligentNoiseModeInfo extends BaseDataObject {
    private int currentNoiseReductionModeIndex = -1;
    private final byte[] payload;

    public IntelligentNoiseModeInfo(int offset, byte[] data) {
        this.payload = Arrays.copyOfRange(data, Math.min(offset, data.length), data.length);
    }

    public int getCurrentNoiseReductionModeIndex() {
        return currentNoiseReductionModeIndex;
    }

    @Override
    public String toString() {
        return "IntelligentNoiseModeInfo{index=" + currentNoiseReductionModeIndex + ", payload=" + Arrays.toString(payload) + '}';
    }
}
