package com.oplus.melody.btsdk.api.data;

/**
 * The progress of an upgrade of the headset at mAddress (a firmware upgrade, or a tone sent to it).
 */
public class UpgradeStateInfo extends JsonEventInfo {
    public static final Creator<UpgradeStateInfo> CREATOR = creator(UpgradeStateInfo.class);

    public String mAddress;
    public int mUpgradeState;
    public int mUpgradePercent;
    public int mUpgradeFinishStatus;

    public UpgradeStateInfo() {
    }
}
