package com.oplus.melody.model.repository.hearingenhance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The raw result of an ear canal scan, as the earphone sends it. Parcelable, so the scan page can
 * hand it to the detecting page in the intent ("ear_scan_data").
 */
public class EarScanResultDTO implements Parcelable {
    private byte[] mResultData;
    /** The earphone's address, the scan's action and the unique id of the profile it belongs to (not parcelled). */
    private String mAddress;
    private int mAction;
    private int mUniqueId;

    public EarScanResultDTO() {
    }

    protected EarScanResultDTO(Parcel in) {
        this.mResultData = in.createByteArray();
    }

    public byte[] getResultData() {
        return this.mResultData;
    }

    public void setResultData(byte[] resultData) {
        this.mResultData = resultData;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        this.mAction = action;
    }

    public int getUniqueId() {
        return mUniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.mUniqueId = uniqueId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.mResultData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EarScanResultDTO> CREATOR = new Creator<EarScanResultDTO>() {
        @Override
        public EarScanResultDTO createFromParcel(Parcel in) {
            return new EarScanResultDTO(in);
        }

        @Override
        public EarScanResultDTO[] newArray(int size) {
            return new EarScanResultDTO[size];
        }
    };

    @Override
    public String toString() {
        return "EarScanResultDTO{length=" + (this.mResultData == null ? 0 : this.mResultData.length) + '}';
    }
}
