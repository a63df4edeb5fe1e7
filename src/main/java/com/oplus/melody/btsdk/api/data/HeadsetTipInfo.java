package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/** A tip an earphone reports (event 1048675): its address and the tip's type (1 is the clean tip). */
public class HeadsetTipInfo extends BaseDataObject {
    private final String address;
    private final int type;

    public HeadsetTipInfo(String address, int type) {
        this.address = address;
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "HeadsetTipInfo{type=" + type + '}';
    }
}
