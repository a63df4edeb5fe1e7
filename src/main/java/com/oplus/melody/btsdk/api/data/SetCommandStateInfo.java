package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * The headset's answer to a set command: which command, the status and the value it sent back.
 */
public class SetCommandStateInfo extends BaseDataObject {
    public String mAddress;
    public int mResponseCommand;
    public int mSetStatus;
    public int mRspValue;

    public SetCommandStateInfo() {
    }

    public String getAddress() {
        return mAddress;
    }

    public int getSetStatus() {
        return mSetStatus;
    }
}
