package com.oplus.melody.btsdk.api.data;

/**
 * One record of the posture history that the earphone keeps: the UTC time (in seconds) the record
 * starts at and how often the posture was normal, mildly bad, bad or unknown in it.
 */
public class SpineHistoryDataInfo {
    public int mUtcTime;
    public int mNormalTimes;
    public int mMildTimes;
    public int mBadTimes;
    public int mUnknowns;

    public SpineHistoryDataInfo(int utcTime, int normalTimes, int mildTimes, int badTimes, int unknowns) {
        this.mUtcTime = utcTime;
        this.mNormalTimes = normalTimes;
        this.mMildTimes = mildTimes;
        this.mBadTimes = badTimes;
        this.mUnknowns = unknowns;
    }
}
