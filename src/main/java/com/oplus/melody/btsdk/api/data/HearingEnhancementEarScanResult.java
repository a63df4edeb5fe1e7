package com.oplus.melody.btsdk.api.data;

/** The ear-scan result an earphone reports: its address and the result data as received. */
public class HearingEnhancementEarScanResult extends JsonEventInfo {
    public static final Creator<HearingEnhancementEarScanResult> CREATOR = creator(HearingEnhancementEarScanResult.class);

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
