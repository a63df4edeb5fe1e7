/*
 * Wraps the packets in one list that crosses processes as JSON through the CREATOR from
 * JsonEventInfo.creator.
 */
package com.oplus.melody.btsdk.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The frequency packets of a device that the headset has finished sending.
 */
public class HearingEnhanceFreqPacketInfo extends JsonEventInfo {
    public static final Creator<HearingEnhanceFreqPacketInfo> CREATOR = creator(HearingEnhanceFreqPacketInfo.class);

    private final List<HearingEnhanceFreqPacket> freqPackets;

    public HearingEnhanceFreqPacketInfo(List<HearingEnhanceFreqPacket> freqPackets) {
        // A null list becomes an empty one, so an object built by this constructor never returns
        // null from getFreqPackets; a non-null list is kept as passed.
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
