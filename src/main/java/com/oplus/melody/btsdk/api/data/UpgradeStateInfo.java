package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * The progress of a firmware upgrade of the headset at mAddress.
 */
public class UpgradeStateInfo extends BaseDataObject {
    public String mAddress;
    public int mUpgradeState;
    public int mUpgradePercent;
    public int mUpgradeFinishStatus;

    public UpgradeStateInfo() {
    }
}
