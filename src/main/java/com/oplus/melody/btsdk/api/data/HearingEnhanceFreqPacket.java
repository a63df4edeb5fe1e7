package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The frequency curve of one hearing enhancement or ear scan, as the headset sends it in
 * fragments: each fragment carries an index and the values of one ear (data type 0 the left,
 * any other the right). The packet is complete once each ear holds totalNum values.
 */
public class HearingEnhanceFreqPacket extends BaseDataObject {
    private String address;
    private int key;
    private int uid;
    private int totalNum;
    private int type;
    private int enhanceType;
    private int samplingFrequency;
    private final TreeMap<Integer, List<Float>> leftParts = new TreeMap<>();
    private final TreeMap<Integer, List<Float>> rightParts = new TreeMap<>();

    /** The key under which the fragments of one packet of a device are gathered. */
    public static String getMapKey(String address, int key) {
        return address + "_" + key;
    }

    /** Stores a fragment by its index; a fragment sent again replaces the earlier copy. */
    public void addPacket(String address, byte dataType, byte index, List<Float> values) {
        this.address = address;
        (dataType == 0 ? leftParts : rightParts).put(index & 0xFF, new ArrayList<>(values));
    }

    public boolean isComplete() {
        return totalNum > 0 && count(leftParts) >= totalNum && count(rightParts) >= totalNum;
    }

    /** The left ear's values in fragment order. */
    public List<Float> getLeftPerfectData() {
        return join(leftParts);
    }

    /** The right ear's values in fragment order. */
    public List<Float> getRightPerfectData() {
        return join(rightParts);
    }

    private static int count(TreeMap<Integer, List<Float>> parts) {
        int count = 0;
        for (List<Float> values : parts.values()) {
            count += values.size();
        }
        return count;
    }

    private static List<Float> join(TreeMap<Integer, List<Float>> parts) {
        List<Float> all = new ArrayList<>();
        for (Map.Entry<Integer, List<Float>> entry : parts.entrySet()) {
            all.addAll(entry.getValue());
        }
        return all;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEnhanceType() {
        return enhanceType;
    }

    public void setEnhanceType(int enhanceType) {
        this.enhanceType = enhanceType;
    }

    public int getSamplingFrequency() {
        return samplingFrequency;
    }

    public void setSamplingFrequency(int samplingFrequency) {
        this.samplingFrequency = samplingFrequency;
    }

    @Override
    public String toString() {
        return "HearingEnhanceFreqPacket{uid=" + uid + ", key=" + key + ", type=" + type + ", enhanceType=" + enhanceType
                + ", totalNum=" + totalNum + ", left=" + count(leftParts) + ", right=" + count(rightParts) + '}';
    }
}
