/*
 * Wraps the zen mode file an earphone reports: a header int, a type int and the remaining bytes.
 * getFileId returns the header, getFileName decodes the bytes as UTF-8, and isFileWell holds only
 * when type is 1. It crosses processes field by field, so writeToParcel and CREATOR must keep one
 * order: header, type, then the byte array.
 */
package com.oplus.melody.btsdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.melody.common.data.BaseDataObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The zen mode file an earphone reports: a four-byte header value (the file's id), a one-byte type
 * (1 when the file is intact) and the rest of the answer as it came (the file's name, UTF-8).
 */
public class ZenModeFileInformation extends BaseDataObject implements Parcelable {
    public static final Creator<ZenModeFileInformation> CREATOR = new Creator<ZenModeFileInformation>() {
        @Override
        public ZenModeFileInformation createFromParcel(Parcel in) {
            return new ZenModeFileInformation(in.readInt(), in.readInt(), in.createByteArray());
        }

        @Override
        public ZenModeFileInformation[] newArray(int size) {
            return new ZenModeFileInformation[size];
        }
    };

    private final int header;
    private final int type;
    private final byte[] data;

    public ZenModeFileInformation(int header, int type, byte[] data) {
        this.header = header;
        this.type = type;
        // Stores the caller's array itself, so later writes to that array show in getData and
        // getFileName.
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

    public int getFileId() {
        return header;
    }

    public String getFileName() {
        // Decodes the whole array on each call; bytes that are not valid UTF-8 become replacement
        // characters, and an empty array gives an empty name.
        return new String(data, StandardCharsets.UTF_8);
    }

    public boolean isFileWell() {
        return type == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(header);
        dest.writeInt(type);
        dest.writeByteArray(data);
    }

    @Override
    public String toString() {
        return "ZenModeFileInformation{header=" + header + ", type=" + type + ", data=" + Arrays.toString(data) + '}';
    }
}
