/*
 * An immutable value whose three fields are set once by the constructor; it crosses processes as
 * JSON through the CREATOR from JsonEventInfo.creator, which rebuilds the fields from that text.
 */
package com.oplus.melody.btsdk.api.data;

/** The ear-scan status an earphone reports (event 1048644): its address, hearing type and status. */
public class HearingEnhanceEarScanStatusInfo extends JsonEventInfo {
    public static final Creator<HearingEnhanceEarScanStatusInfo> CREATOR = creator(HearingEnhanceEarScanStatusInfo.class);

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
        // Leaves out the address, so the earphone's address does not reach the log.
        return "HearingEnhanceEarScanStatusInfo{hearingType=" + hearingType + ", status=" + status + '}';
    }
}
