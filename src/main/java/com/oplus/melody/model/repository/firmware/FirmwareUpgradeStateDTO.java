/*
 * Copies one upgrade report into a fixed value. The constructor takes the address, state, percent
 * and finish status out of the UpgradeStateInfo and pairs them with the two values the caller
 * passes. There are no setters, so a later report needs a new instance.
 */
package com.oplus.melody.model.repository.firmware;

import com.oplus.melody.btsdk.api.data.UpgradeStateInfo;

/**
 * The progress of a firmware upgrade as the earphone reports it (state, percent, finish status),
 * with the app's own upgrade status and upgrade type at the time of the report.
 */
public class FirmwareUpgradeStateDTO {
    private String mAddress;
    private int mUpgradeState;
    private int mUpgradePercent;
    private int mUpgradeFinishStatus;
    private int melodyUpgradeStatus;
    private int melodyUpgradeType;

    /**
     * info must not be null; its fields are read directly and the object itself is not kept.
     */
    public FirmwareUpgradeStateDTO(UpgradeStateInfo info, int melodyUpgradeStatus, int melodyUpgradeType) {
        this.mAddress = info.mAddress;
        this.mUpgradeState = info.mUpgradeState;
        this.mUpgradePercent = info.mUpgradePercent;
        this.mUpgradeFinishStatus = info.mUpgradeFinishStatus;
        this.melodyUpgradeStatus = melodyUpgradeStatus;
        this.melodyUpgradeType = melodyUpgradeType;
    }

    /**
     * The getter names keep the fields' m prefix.
     */
    public String getMAddress() {
        return mAddress;
    }

    public int getMUpgradeState() {
        return mUpgradeState;
    }

    public int getMUpgradePercent() {
        return mUpgradePercent;
    }

    public int getMUpgradeFinishStatus() {
        return mUpgradeFinishStatus;
    }

    public int getMelodyUpgradeStatus() {
        return melodyUpgradeStatus;
    }

    public int getMelodyUpgradeType() {
        return melodyUpgradeType;
    }

    @Override
    public String toString() {
        // The address is left out of the text.
        return "FirmwareUpgradeStateDTO{state=" + mUpgradeState + ", percent=" + mUpgradePercent + ", finishStatus="
                + mUpgradeFinishStatus + ", melodyStatus=" + melodyUpgradeStatus + ", melodyType=" + melodyUpgradeType + '}';
    }
}
