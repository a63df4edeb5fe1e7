package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.btsdk.api.data.NoiseReductionInfo;

import java.util.List;

/** Which noise reduction mode values an earphone reports as supported. */
public class NoiseReductionInfoDTO {
    private boolean mNoiseReductionModeInfo;
    private List<Integer> mSupportModeValues;

    public boolean isNoiseReductionModeInfo() {
        return this.mNoiseReductionModeInfo;
    }

    /**
     * The device form of this info: one byte telling whether mode info is present (1) or not (0),
     * then one byte per supported mode value.
     */
    public NoiseReductionInfo toNoiseReductionInfo() {
        int count = this.mSupportModeValues == null ? 0 : this.mSupportModeValues.size();
        byte[] data = new byte[count + 1];
        data[0] = (byte) (this.mNoiseReductionModeInfo ? 1 : 0);
        for (int i = 0; i < count; i++) {
            Integer value = this.mSupportModeValues.get(i);
            data[i + 1] = (byte) (value == null ? 0 : value);
        }
        return new NoiseReductionInfo(0, data);
    }

    public boolean isSupportNoiseReductionModeValue(int value) {
        return this.mSupportModeValues != null && this.mSupportModeValues.contains(value);
    }
}
