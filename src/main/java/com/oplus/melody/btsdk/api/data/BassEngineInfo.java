package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * The bass engine level the headset reports: the level in use and, when the answer carries them,
 * the lowest and highest level it accepts.
 */
public class BassEngineInfo extends BaseDataObject {
    private int currentValue;
    private int minValue;
    private int maxValue;

    public BassEngineInfo(int currentValue, int minValue, int maxValue) {
        this.currentValue = currentValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Reads the answer from offset: the level in use, then the lowest and the highest level, one
     * unsigned byte each; a range the answer leaves out reads as 0.
     */
    public static BassEngineInfo parse(int offset, byte[] data) {
        int current = data[offset] & 0xFF;
        int min = data.length > offset + 1 ? data[offset + 1] & 0xFF : 0;
        int max = data.length > offset + 2 ? data[offset + 2] & 0xFF : 0;
        return new BassEngineInfo(current, min, max);
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    @Override
    public String toString() {
        return "BassEngineInfo{currentValue=" + currentValue + ", minValue=" + minValue + ", maxValue=" + maxValue + '}';
    }
}
