package com.oplus.melody.model.repository.hearingenhance;

/** The raw result of an ear canal scan, as the earphone sends it. */
public class EarScanResultDTO {
    private byte[] mResultData;

    public byte[] getResultData() {
        return this.mResultData;
    }

    @Override
    public String toString() {
        return "EarScanResultDTO{length=" + (this.mResultData == null ? 0 : this.mResultData.length) + '}';
    }
}
