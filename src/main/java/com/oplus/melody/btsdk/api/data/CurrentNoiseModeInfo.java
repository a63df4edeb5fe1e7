package com.oplus.melody.btsdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.oplus.melody.common.data.BaseDataObject;

import java.util.Arrays;

/**
 * The noise reduction mode an earphone is in, or is to be set to. A received packet is kept as its
 * payload (the bytes after the noise-reduction subtype byte), whose first byte is the mode index
 * (a layout the tree doesn't give: the set command sends the type and the index the same way);
 * an empty payload leaves the index -1 (unknown).
 */
public class CurrentNoiseModeInfo extends BaseDataObject implements Parcelable {
    private static final Gson GSON = new Gson();

    public static final Creator<CurrentNoiseModeInfo> CREATOR = new Creator<CurrentNoiseModeInfo>() {
        @Override
        public CurrentNoiseModeInfo createFromParcel(Parcel source) {
            return GSON.fromJson(source.readString(), CurrentNoiseModeInfo.class);
        }

        @Override
        public CurrentNoiseModeInfo[] newArray(int size) {
            return new CurrentNoiseModeInfo[size];
        }
    };

    private int type;
    private int currentNoiseReductionModeIndex = -1;
    private boolean protocolIndex;
    private byte[] payload;

    public CurrentNoiseModeInfo() {
    }

    public CurrentNoiseModeInfo(int offset, byte[] data) {
        this.payload = Arrays.copyOfRange(data, Math.min(offset, data.length), data.length);
        if (this.payload.length > 0) {
            this.currentNoiseReductionModeIndex = this.payload[0] & 0xff;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Sets the mode to switch to; protocolIndex tells that value is the protocol's mode index. */
    public void setCurrentNoiseReductionModeValue(int value, boolean protocolIndex) {
        this.currentNoiseReductionModeIndex = value;
        this.protocolIndex = protocolIndex;
    }

    public int getCurrentNoiseReductionModeIndex() {
        return currentNoiseReductionModeIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public String toString() {
        return "CurrentNoiseModeInfo{type=" + type + ", index=" + currentNoiseReductionModeIndex
                + ", protocolIndex=" + protocolIndex + ", payload=" + Arrays.toString(payload) + '}';
    }
}
