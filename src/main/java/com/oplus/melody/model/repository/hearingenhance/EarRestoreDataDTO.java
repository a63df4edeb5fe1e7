package com.oplus.melody.model.repository.hearingenhance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One piece of ear restore data sent to the earphone (message 1032): its type, the length of its
 * data and the data bytes. Type 1 carries the restore description id in its first byte.
 */
public class EarRestoreDataDTO implements Parcelable {
    public static final Creator<EarRestoreDataDTO> CREATOR = new Creator<EarRestoreDataDTO>() {
        @Override
        public EarRestoreDataDTO createFromParcel(Parcel in) {
            return new EarRestoreDataDTO(in.readInt(), in.readInt(), in.createByteArray());
        }

        @Override
        public EarRestoreDataDTO[] newArray(int size) {
            return new EarRestoreDataDTO[size];
        }
    };

    private int mType;
    private int mLength;
    private byte[] mData;

    public EarRestoreDataDTO(int type, int length, byte[] data) {
        this.mType = type;
        this.mLength = length;
        this.mData = data;
    }

    public int getType() {
        return mType;
    }

    public int getLength() {
        return mLength;
    }

    public byte[] getData() {
        return mData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mLength);
        dest.writeByteArray(mData);
    }
}
