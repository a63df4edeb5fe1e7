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

    /** Whether the set command went through (status 0). */
    public boolean isSuccess() {
        return mSetStatus == 0;
    }

    /** Whether this answers the one-shot record start or stop command (1067, reply bit cleared). */
    public boolean isSetOneshotRecordStartOrStopRsp() {
        return (mResponseCommand & ~0x8000) == 1067;
    }
}
