/*
 * Holds one profile as a mutable bean with no constructor of its own, so every field starts as
 * null or 0 until its setter runs. Setters store the list or array they are given, and getters
 * hand back that same object. A caller that edits a returned curve, result list or scan array
 * therefore edits this profile too.
 */
package com.oplus.melody.model.repository.hearingenhance;

import java.util.List;

/**
 * A hearing enhancement profile: the test results, the compensation curves for each ear (from the
 * hearing test and from the ear canal scan) with their frequency and sampling settings, and the raw scan data.
 */
public class HearingEnhanceDataDTO {
    private int mFreqType;
    private int mEnhanceType;
    private int mSamplingFrequency;
    private int mRestoreDesId;
    private List<Float> mFrequencyLeftCurveData;
    private List<Float> mFrequencyRightCurveData;
    private List<Float> mEarScanFrequencyLeftCurveData;
    private List<Float> mEarScanFrequencyRightCurveData;
    /**
     * Holds HearingDetectInfoDTO entries, each naming a bud, a test tone and the dB level heard;
     * null until set.
     */
    private List<HearingDetectInfoDTO> mHearingEnhancementList;
    /**
     * The raw bytes of the ear canal scan, kept as given; null until set.
     */
    private byte[] mEarScanData;
    /** The name the user gave the record, or null for the generated one. */
    private String mRecordName;

    public int getFreqType() {
        return this.mFreqType;
    }

    public void setFreqType(int freqType) {
        this.mFreqType = freqType;
    }

    public int getEnhanceType() {
        return this.mEnhanceType;
    }

    public void setEnhanceType(int enhanceType) {
        this.mEnhanceType = enhanceType;
    }

    public int getSamplingFrequency() {
        return this.mSamplingFrequency;
    }

    public void setSamplingFrequency(int samplingFrequency) {
        this.mSamplingFrequency = samplingFrequency;
    }

    public int getRestoreDesId() {
        return this.mRestoreDesId;
    }

    public void setRestoreDesId(int restoreDesId) {
        this.mRestoreDesId = restoreDesId;
    }

    /**
     * Returns the stored list itself, or null if none was set; the other curve getters work the
     * same way.
     */
    public List<Float> getFrequencyLeftCurveData() {
        return this.mFrequencyLeftCurveData;
    }

    public void setFrequencyLeftCurveData(List<Float> frequencyLeftCurveData) {
        this.mFrequencyLeftCurveData = frequencyLeftCurveData;
    }

    public List<Float> getFrequencyRightCurveData() {
        return this.mFrequencyRightCurveData;
    }

    public void setFrequencyRightCurveData(List<Float> frequencyRightCurveData) {
        this.mFrequencyRightCurveData = frequencyRightCurveData;
    }

    public List<Float> getEarScanFrequencyLeftCurveData() {
        return this.mEarScanFrequencyLeftCurveData;
    }

    public void setEarScanFrequencyLeftCurveData(List<Float> earScanFrequencyLeftCurveData) {
        this.mEarScanFrequencyLeftCurveData = earScanFrequencyLeftCurveData;
    }

    public List<Float> getEarScanFrequencyRightCurveData() {
        return this.mEarScanFrequencyRightCurveData;
    }

    public void setEarScanFrequencyRightCurveData(List<Float> earScanFrequencyRightCurveData) {
        this.mEarScanFrequencyRightCurveData = earScanFrequencyRightCurveData;
    }

    public List<HearingDetectInfoDTO> getHearingEnhancementList() {
        return this.mHearingEnhancementList;
    }

    /**
     * Keeps the caller's list, not a copy, so later changes to it show up here.
     */
    public void setHearingEnhancementList(List<HearingDetectInfoDTO> hearingEnhancementList) {
        this.mHearingEnhancementList = hearingEnhancementList;
    }

    /**
     * Returns the stored array itself, so writing into it changes the profile.
     */
    public byte[] getEarScanData() {
        return this.mEarScanData;
    }

    /**
     * Stores the array as given; passing null clears the scan data.
     */
    public void setEarScanData(byte[] earScanData) {
        this.mEarScanData = earScanData;
    }

    public String getRecordName() {
        return this.mRecordName;
    }

    public void setRecordName(String recordName) {
        this.mRecordName = recordName;
    }
}
