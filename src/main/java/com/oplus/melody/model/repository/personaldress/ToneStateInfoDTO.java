package com.oplus.melody.model.repository.personaldress;

/** How far sending a dress's tone to the earphone with this address has got. */
public class ToneStateInfoDTO {
    public String mAddress;
    public int mUpgradeState;

    @Override
    public String toString() {
        return "ToneStateInfoDTO{upgradeState=" + this.mUpgradeState + '}';
    }
}
