package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

import java.util.List;

/**
 * A hearing enhancement record an earphone reports: the detection results per ear and tone, the
 * record's uid and name, and the address of the earphone that holds it.
 */
public class HearingEnhancementInfo extends BaseDataObject implements android.os.Parcelable {
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    /** Sent as an event of the btsdk service, in its JSON form like the other event infos. */
    public static final Creator<HearingEnhancementInfo> CREATOR = new Creator<HearingEnhancementInfo>() {
        @Override
        public HearingEnhancementInfo createFromParcel(android.os.Parcel source) {
            return GSON.fromJson(source.readString(), HearingEnhancementInfo.class);
        }

        @Override
        public HearingEnhancementInfo[] newArray(int size) {
            return new HearingEnhancementInfo[size];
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
    private String uid;
    private String name;
    private List<HearingDetectingInfo> hearingDetectingInfoList;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<HearingDetectingInfo> getHearingDetectingInfoList() {
        return hearingDetectingInfoList;
    }

    public void setHearingDetectingInfoList(List<HearingDetectingInfo> hearingDetectingInfoList) {
        this.hearingDetectingInfoList = hearingDetectingInfoList;
    }

    @Override
    public String toString() {
        return "HearingEnhancementInfo{uid=" + uid + ", name=" + name + ", detecting="
                + (hearingDetectingInfoList == null ? 0 : hearingDetectingInfoList.size()) + '}';
    }
}
