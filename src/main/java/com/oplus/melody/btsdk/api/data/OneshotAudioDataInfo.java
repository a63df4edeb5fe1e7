package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

import java.util.ArrayList;

/**
 * A packet of one-shot audio from the headset at address: its frames, the frame and channel
 * counts the packet announces, and the packet's raw bytes (kept for test recordings).
 */
public class OneshotAudioDataInfo extends BaseDataObject {
    private String address;
    private int frameNum;
    private int channelNum;
    private ArrayList<OneshotFrameData> frameDataList;
    public byte[] mOriginData;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getFrameNum() {
        return frameNum;
    }

    public void setFrameNum(int frameNum) {
        this.frameNum = frameNum;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public ArrayList<OneshotFrameData> getFrameDataList() {
        return frameDataList;
    }

    public void setFrameDataList(ArrayList<OneshotFrameData> frameDataList) {
        this.frameDataList = frameDataList;
    }
}
