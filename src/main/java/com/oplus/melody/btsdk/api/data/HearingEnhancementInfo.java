package com.oplus.melody.btsdk.api.data;

import java.util.List;

/**
 * A hearing enhancement record an earphone reports: the detection results per ear and tone, the
 * record's uid and name, and the address of the earphone that holds it.
 */
public class HearingEnhancementInfo extends JsonEventInfo {
    public static final Creator<HearingEnhancementInfo> CREATOR = creator(HearingEnhancementInfo.class);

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
