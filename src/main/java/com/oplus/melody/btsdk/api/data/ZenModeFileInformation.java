package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

import java.util.Arrays;

/**
 * The zen mode file an earphone reports: a four-byte header value, a one-byte type and the rest
 * of the answer as it came.
 */
public class ZenModeFileInformation extends BaseDataObject {
    private final int header;
    private final int type;
    private final byte[] data;

    public ZenModeFileInformation(int header, int type, byte[] data) {
        this.header = header;
        this.type = type;
        this.data = data;
    }

    public int getHeader() {
        return header;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ZenModeFileInformation{header=" + header + ", type=" + type + ", data=" + Arrays.toString(data) + '}';
    }
}
