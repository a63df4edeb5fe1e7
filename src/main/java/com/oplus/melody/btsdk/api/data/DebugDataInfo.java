package com.oplus.melody.btsdk.api.data;

import java.util.Arrays;

/**
 * One event of a headset log collection: its status, the log type, the total length the start
 * event announces and, for a sending event, the chunk of log bytes.
 */
public class DebugDataInfo extends JsonEventInfo {
    public static final Creator<DebugDataInfo> CREATOR = creator(DebugDataInfo.class);

    private int status;
    private int type;
    private int dataLength;
    private byte[] data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DebugDataInfo{status=" + status + ", type=" + type + ", dataLength=" + dataLength
                + ", data=" + (data == null ? "null" : Arrays.toString(data).length() + " chars") + "}";
    }
}
