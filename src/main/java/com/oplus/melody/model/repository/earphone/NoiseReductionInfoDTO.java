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
