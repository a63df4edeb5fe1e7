package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/** The ear-scan result an earphone reports: its address and the result data as received. */
public class HearingEnhancementEarScanResult extends BaseDataObject {
    private String address;
    private final byte[] resultData;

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
