package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/** The hearing enhancement status an earphone reports: its address, hearing type and status. */
public class HearingStatusInfo extends BaseDataObject {
    private final String address;
    private final int hearingType;
    private final int status;

    public HearingStatusInfo(String address, int hearingType, int status) {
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
        return "HearingStatusInfo{hearingType=" + hearingType + ", status=" + status + '}';
    }
}
