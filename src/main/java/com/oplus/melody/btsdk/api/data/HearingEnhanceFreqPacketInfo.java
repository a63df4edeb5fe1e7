package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The frequency packets of a device that the headset has finished sending.
 */
public class HearingEnhanceFreqPacketInfo extends BaseDataObject implements android.os.Parcelable {
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    /** Sent as an event of the btsdk service, in its JSON form like the other event infos. */
    public static final Creator<HearingEnhanceFreqPacketInfo> CREATOR = new Creator<HearingEnhanceFreqPacketInfo>() {
        @Override
        public HearingEnhanceFreqPacketInfo createFromParcel(android.os.Parcel source) {
            return GSON.fromJson(source.readString(), HearingEnhanceFreqPacketInfo.class);
        }

        @Override
        public HearingEnhanceFreqPacketInfo[] newArray(int size) {
            return new HearingEnhanceFreqPacketInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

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
