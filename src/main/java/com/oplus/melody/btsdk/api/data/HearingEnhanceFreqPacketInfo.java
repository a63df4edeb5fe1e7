package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The frequency packets of a device that the headset has finished sending.
 */
public class HearingEnhanceFreqPacketInfo extends BaseDataObject {
    private final List<HearingEnhanceFreqPacket> freqPackets;

    public HearingEnhanceFreqPacketInfo(List<HearingEnhanceFreqPacket> freqPackets) {
        this.freqPackets = freqPackets == null ? new ArrayList<>() : freqPackets;
    }

    public List<HearingEnhanceFreqPacket> getFreqPackets() {
        return freqPackets;
    }

    @Override
    public String toString() {
        return "HearingEnhanceFreqPacketInfo{freqPackets=" + freqPackets + '}';
    }
}
