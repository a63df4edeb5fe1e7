package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/** The ear-scan status an earphone reports (event 1048644): its address, hearing type and status. */
public class HearingEnhanceEarScanStatusInfo extends BaseDataObject implements android.os.Parcelable {
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    /** Sent as an event of the btsdk service, in its JSON form like the other event infos. */
    public static final Creator<HearingEnhanceEarScanStatusInfo> CREATOR = new Creator<HearingEnhanceEarScanStatusInfo>() {
        @Override
        public HearingEnhanceEarScanStatusInfo createFromParcel(android.os.Parcel source) {
            return GSON.fromJson(source.readString(), HearingEnhanceEarScanStatusInfo.class);
        }

        @Override
        public HearingEnhanceEarScanStatusInfo[] newArray(int size) {
            return new HearingEnhanceEarScanStatusInfo[size];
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

    private final String address;
    private final int hearingType;
    private final int status;

    public HearingEnhanceEarScanStatusInfo(String address, int hearingType, int status) {
        this.address = address;
        this.hearingType = hearingType;
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public int getHearingType() {
        return hearingType;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "HearingEnhanceEarScanStatusInfo{hearingType=" + hearingType + ", status=" + status + '}';
    }
}
