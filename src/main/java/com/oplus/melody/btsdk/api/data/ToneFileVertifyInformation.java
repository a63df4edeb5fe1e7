/*
 * Describes one tone file for the earphone to check and moves it between processes as JSON:
 * writeToParcel writes all four fields as one Gson string and CREATOR parses it back. The fields
 * are final and set by the four-argument constructor, and the JSON keys are the field names id,
 * size, crc32 and name.
 */
package com.oplus.melody.btsdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.oplus.melody.common.data.BaseDataObject;

/** The tone file the earphone is asked to verify: id, size, CRC32 and name; crosses processes as JSON. */
public class ToneFileVertifyInformation extends BaseDataObject implements Parcelable {
    /**
     * Static, so it is not itself part of the JSON.
     */
    private static final Gson GSON = new Gson();

    public static final Creator<ToneFileVertifyInformation> CREATOR = new Creator<ToneFileVertifyInformation>() {
        @Override
        public ToneFileVertifyInformation createFromParcel(Parcel source) {
            return GSON.fromJson(source.readString(), ToneFileVertifyInformation.class);
        }

        @Override
        public ToneFileVertifyInformation[] newArray(int size) {
            return new ToneFileVertifyInformation[size];
        }
    };

    private final int id;
    private final int size;
    /**
     * A long, so an unsigned 32-bit CRC up to 4294967295 stays positive.
     */
    private final long crc32;
    private final String name;

    public ToneFileVertifyInformation(int id, int size, long crc32, String name) {
        this.id = id;
        this.size = size;
        this.crc32 = crc32;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getSize() {
        return size;
    }

    public long getCRC32() {
        return crc32;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public String toString() {
        return "ToneFileVertifyInformation{id=" + id + ", size=" + size + ", crc32=" + crc32 + ", name=" + name + '}';
    }
}
