package com.oplus.melody.model.repository.hearingenhance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The raw result of an ear canal scan, as the earphone sends it. Parcelable, so the scan page can
 * hand it to the detecting page in the intent ("ear_scan_data").
 */
public class EarScanResultDTO implements Parcelable {
    private byte[] mResultData;

    public EarScanResultDTO() {
    }

    protected EarScanResultDTO(Parcel in) {
        this.mResultData = in.createByteArray();
    }

    public byte[] getResultData() {
        return this.mResultData;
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
