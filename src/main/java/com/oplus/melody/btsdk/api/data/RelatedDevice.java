package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * One device linked with the phone, as the earphone is told about it: its address, its connection
 * state (0 disconnected, 1 connecting, 2 connected) and its type (1 phone, 2 other, 3 TV).
 */
public class RelatedDevice extends BaseDataObject {
    private String address;
    private int state;
    private int type;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "RelatedDevice{type=" + type + ", state=" + state + '}';
    }
}
