package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

import java.util.Arrays;

/**
 * Whether the earphone holds a personalized noise reduction result: the first byte from the
 * given offset is the flag (1 when a result exists); the bytes after it are kept as they came.
 */
public class PersonalizedNoiseReductionResultExist extends BaseDataObject {
    private final boolean exist;
    private final byte[] data;

    public PersonalizedNoiseReductionResultExist(int offset, byte[] data) {
        this.exist = data.length > offset && data[offset] == 1;
        this.data = Arrays.copyOfRange(data, Math.min(offset + 1, data.length), data.length);
    }

    public boolean isExist() {
        return exist;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PersonalizedNoiseReductionResultExist{exist=" + exist + ", data=" + Arrays.toString(data) + '}';
    }
}
