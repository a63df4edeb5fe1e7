package com.oplus.melody.model.repository.personaldress;

/** How far sending a dress's tone to the earphone with this address has got: state, percent and finish status. */
public class ToneStateInfoDTO {
    public String mAddress;
    public int mUpgradeState;
    public int mUpgradePercent;
    public int mUpgradeFinishStatus;

    @Override
    public String toString() {
        return "ToneStateInfoDTO{upgradeState=" + this.mUpgradeState + ", percent=" + this.mUpgradePercent + ", finishStatus=" + this.mUpgradeFinishStatus + '}';
    }
}
