package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * The one-shot voice encoder state the headset at address reports; 1 means it started encoding.
 */
public class OneshotEncodeState extends BaseDataObject {
    private String address;
    private int state;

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

    @Override
    public String toString() {
        return "OneshotEncodeState{state=" + state + "}";
    }
}
