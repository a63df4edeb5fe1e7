package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * The timings of one one-shot wake-up the earphone reports (event 1048688), in the units the
 * earphone sends them; they are passed on to the wake-up service as they are.
 */
public class OneshotExeResultInfo extends BaseDataObject {
    public int mWakeupTime;
    public int mEncodeTime;
    public int mSendingTime;
    public int mWakeupLen;

    @Override
    public String toString() {
        return "OneshotExeResultInfo{wakeupTime=" + mWakeupTime + ", encodeTime=" + mEncodeTime
                + ", sendingTime=" + mSendingTime + ", wakeupLen=" + mWakeupLen + '}';
    }
}
