package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.btsdk.api.data.NoiseReductionInfo;

import java.util.ArrayList;
import java.util.List;

/** Which noise reduction mode values an earphone reports as supported. */
public class NoiseReductionInfoDTO {
    private boolean mNoiseReductionModeInfo;
    private List<Integer> mSupportModeValues;

    public NoiseReductionInfoDTO() {
    }

    /**
     * From the earphone's report, read plainly: the first byte non-zero marks mode information,
     * and each following byte is one supported mode value (unsigned).
     */
    public NoiseReductionInfoDTO(NoiseReductionInfo info) {
        byte[] data = info != null ? info.getData() : null;
        if (data == null || data.length == 0) {
            return;
        }
        this.mNoiseReductionModeInfo = data[0] != 0;
        List<Integer> values = new ArrayList<>(data.length - 1);
        for (int i = 1; i < data.length; i++) {
            values.add(data[i] & 0xFF);
        }
        this.mSupportModeValues = values;
    }

    public boolean isNoiseReductionModeInfo() {
        return this.mNoiseReductionModeInfo;
    }

    public boolean isSupportNoiseReductionModeValue(int value) {
        return this.mSupportModeValues != null && this.mSupportModeValues.contains(value);
    }
}
