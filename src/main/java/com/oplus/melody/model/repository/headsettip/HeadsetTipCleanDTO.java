package com.oplus.melody.model.repository.headsettip;

/** Whether the ear tips of the earphone with this address are due for cleaning. */
public class HeadsetTipCleanDTO {
    public String mAddress;
    public boolean mEnable;
    /** When the clean was found due, in milliseconds since the epoch. */
    public long mTime;

    public String getAddress() {
        return this.mAddress;
    }

    public boolean getEnable() {
        return this.mEnable;
    }

    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }
}
