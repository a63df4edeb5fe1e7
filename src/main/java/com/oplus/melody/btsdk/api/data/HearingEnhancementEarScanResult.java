package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/** The ear-scan result an earphone reports: its address and the result data as received. */
public class HearingEnhancementEarScanResult extends BaseDataObject implements android.os.Parcelable {
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    /** Sent as an event of the btsdk service, in its JSON form like the other event infos. */
    public static final Creator<HearingEnhancementEarScanResult> CREATOR = new Creator<HearingEnhancementEarScanResult>() {
        @Override
        public HearingEnhancementEarScanResult createFromParcel(android.os.Parcel source) {
            return GSON.fromJson(source.readString(), HearingEnhancementEarScanResult.class);
        }

        @Override
        public HearingEnhancementEarScanResult[] newArray(int size) {
            return new HearingEnhancementEarScanResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    private String address;
    private final byte[] resultData;
    /** The scan's action and the unique id of the profile it belongs to. */
    private int action;
    private int uniqueId;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public HearingEnhancementEarScanResult(byte[] resultData) {
        this.resultData = resultData;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public byte[] getResultData() {
        return resultData;
    }

    @Override
    public String toString() {
        return "HearingEnhancementEarScanResult{size=" + (resultData == null ? 0 : resultData.length) + '}';
    }
}
