package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * A state of the headset at address.
 */
public class SimpleStateInfo extends BaseDataObject {
    private String address;
    private int state;

    public SimpleStateInfo() {
    }

    public SimpleStateInfo(String address, int state) {
        this.address = address;
        this.state = state;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
