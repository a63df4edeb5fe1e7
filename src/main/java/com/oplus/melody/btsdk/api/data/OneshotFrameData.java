package com.oplus.melody.btsdk.api.data;

/**
 * One encoded audio frame of a one-shot recording; the head packet has sequence number 1.
 */
public class OneshotFrameData {
    public int mSeqNum;
    public byte[] mAudioData;

    public OneshotFrameData(int seqNum, byte[] audioData) {
        this.mSeqNum = seqNum;
        this.mAudioData = audioData;
    }
}
