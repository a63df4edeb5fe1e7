package com.oplus.melody.btsdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.oplus.melody.common.data.BaseDataObject;

import java.util.Arrays;

/**
 * The equalizer mode of an earphone: the one a caller sets, or the packet it reports (kept from
 * the given offset; the tree shows no layout for it, so its type reads -1, unknown).
 */
public class EqualizerModeInfo extends BaseDataObject implements Parcelable {
    private static final Gson GSON = new Gson();

    public static final Creator<EqualizerModeInfo> CREATOR = new Creator<EqualizerModeInfo>() {
        @Override
        public EqualizerModeInfo createFromParcel(Parcel source) {
            return GSON.fromJson(source.readString(), EqualizerModeInfo.class);
        }

        @Override
        public EqualizerModeInfo[] newArray(int size) {
            return new EqualizerModeInfo[size];
        }
    };

    private int equalizerModeType = -1;
    private byte[] payload;

    public EqualizerModeInfo(int equalizerModeType) {
        this.equalizerModeType = equalizerModeType;
    }

    public EqualizerModeInfo(int offset, byte[] data) {
        this.payload = Arrays.copyOfRange(data, Math.min(offset, data.length), data.length);
    }

    public int getEqualizerModeType() {
        return equalizerModeType;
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
        return "EqualizerModeInfo{type=" + equalizerModeType + ", payload=" + Arrays.toString(payload) + '}';
    }
}
