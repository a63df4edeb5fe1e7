package com.oplus.melody.btsdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.oplus.melody.common.data.BaseDataObject;

import java.util.Arrays;

/**
 * The noise reduction data an earphone reports (supported modes or a value to set), kept as the
 * packet bytes from the given offset; it crosses processes as JSON like DeviceInfo.
 */
public class NoiseReductionInfo extends BaseDataObject implements Parcelable {
    private static final Gson GSON = new Gson();

    public static final Creator<NoiseReductionInfo> CREATOR = new Creator<NoiseReductionInfo>() {
        @Override
        public NoiseReductionInfo createFromParcel(Parcel source) {
            return GSON.fromJson(source.readString(), NoiseReductionInfo.class);
        }

        @Override
        public NoiseReductionInfo[] newArray(int size) {
            return new NoiseReductionInfo[size];
        }
    };

    private final byte[] data;

    public NoiseReductionInfo(int offset, byte[] data) {
        this.data = Arrays.copyOfRange(data, Math.min(offset, data.length), data.length);
    }

    public byte[] getData() {
        return data;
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
        return "NoiseReductionInfo{data=" + Arrays.toString(data) + '}';
    }
}
