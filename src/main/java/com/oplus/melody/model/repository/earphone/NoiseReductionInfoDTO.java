package com.oplus.melody.model.repository.earphone;

import java.util.List;

/** Which noise reduction mode values an earphone reports as supported. */
public class NoiseReductionInfoDTO {
    private boolean mNoiseReductionModeInfo;
    private List<Integer> mSupportModeValues;

    public boolean isNoiseReductionModeInfo() {
        return this.mNoiseReductionModeInfo;
    }

    public boolean isSupportNoiseReductionModeValue(int value) {
        return this.mSupportModeValues != null && this.mSupportModeValues.contains(value);
    }
}
