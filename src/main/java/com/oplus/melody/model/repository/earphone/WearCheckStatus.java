package com.oplus.melody.model.repository.earphone;

/** The ear status of one earphone taken at one moment, for telling when a bud goes into an ear. */
public class WearCheckStatus {
    private final String mAddress;
    private final boolean mEarStatusValid;
    private final int mLeftStatus;
    private final int mRightStatus;

    public WearCheckStatus(EarphoneDTO earphone) {
        this.mAddress = earphone.getMacAddress();
        EarStatusDTO earStatus = earphone.getEarStatus();
        this.mEarStatusValid = earStatus != null;
        this.mLeftStatus = earStatus != null ? earStatus.getLeftStatus() : 0;
        this.mRightStatus = earStatus != null ? earStatus.getRightStatus() : 0;
    }

    public String getAddress() {
        return this.mAddress;
    }

    /** Whether the earphone had reported an ear status. */
    public boolean isEarStatusValid() {
        return this.mEarStatusValid;
    }

    public int getLeftStatus() {
        return this.mLeftStatus;
    }

    public int getRightStatus() {
        return this.mRightStatus;
    }

    @Override
    public String toString() {
        return "WearCheckStatus{valid=" + this.mEarStatusValid + ", left=" + this.mLeftStatus + ", right=" + this.mRightStatus + '}';
    }
}
