/*
 * Reassembles hearing enhancement frequency data that arrives split across several packets from
 * one device. Each incoming payload is parsed into a header and a list of floats and merged into a
 * pending HearingEnhanceFreqPacket keyed by device address and packet key. Once that packet
 * reports itself complete, it moves from the pending map to the completed map and is returned to
 * the caller.
 */
package app.hearing;

import android.text.TextUtils;

import com.oplus.melody.btsdk.api.data.HearingEnhanceFreqPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import app.utils.CommonUtils;
import app.device2.BtLog;
import io.packet.Packet;

public final class HearingFreqCache {
    /**
     * Partially received packets, keyed by the address-and-key string from getMapKey.
     */
    public final ConcurrentHashMap pendingPackets = new ConcurrentHashMap<>();
    /**
     * The latest completed packet per device address; a newer complete packet for the same address
     * replaces the older one whatever its key.
     */
    public final ConcurrentHashMap completedPackets = new ConcurrentHashMap<>();

    /**
     * Returns a list holding the packet finished by this payload, or an empty list when the packet
     * is still partial, the input is rejected or parsing fails.
     */
    public final ArrayList onReceive(String address, Packet packet, byte[] data) {
        ArrayList arrayList = new ArrayList();
        // An empty address, a null packet or null data yields an empty list and leaves both maps
        // untouched.
        if (!TextUtils.isEmpty(address) && packet != null && data != null) {
            int key = packet.getKey();
            String mapKey = HearingEnhanceFreqPacket.getMapKey(address, key);

            // Reusing the pending entry is what lets later payloads add to the same packet; the
            // first payload for a key creates a fresh one.
            HearingEnhanceFreqPacket hearingEnhanceFreqPacket = (HearingEnhanceFreqPacket) this.pendingPackets.get(mapKey);
            if (hearingEnhanceFreqPacket == null) {
                hearingEnhanceFreqPacket = new HearingEnhanceFreqPacket();
            }
            hearingEnhanceFreqPacket.setAddress(address);
            try {
                ByteBuffer buffer = ByteBuffer.wrap(data);
                // Layout: byte 0 is skipped, bytes 1 to 4 a big-endian int uid, byte 5 the packet
                // index, bytes 6 and 7 the total count, byte 8 the data type, byte 9 the enhance
                // type, and the rest the float values.
                buffer.position(1);
                int uid = buffer.getInt();
                byte packetIndex = buffer.get();
                byte[] totalNumBytes = new byte[2];
                buffer.get(totalNumBytes);
                // The two count bytes go through readIntFromBytes with a two-byte length.
                int readIntFromBytes = CommonUtils.readIntFromBytes(totalNumBytes, 0, 2, true);
                byte dataType = buffer.get();
                byte enhanceType = buffer.get();
                ArrayList freqValues = new ArrayList();
                if (buffer.hasRemaining()) {
                    int remaining = buffer.remaining();
                    byte[] payload = new byte[remaining];
                    buffer.get(payload, 0, remaining);
                    // Each 4-byte group is a little-endian float
                    for (int offset = 0; offset <= remaining - 4; offset += 4) {
                        // Bytes past the last full group of four are dropped; for example 10
                        // payload bytes give two floats and ignore the final 2.
                        byte[] chunk = new byte[4];
                        System.arraycopy(payload, offset, chunk, 0, 4);
                        byte[] reversed = new byte[4];
                        for (int j = 0; j < 4; j++) {
                            reversed[j] = chunk[3 - j];
                        }
                        ByteBuffer floatBuffer = ByteBuffer.wrap(reversed);
                        freqValues.add(floatBuffer.getFloat());
                    }
                }
                hearingEnhanceFreqPacket.setTotalNum(readIntFromBytes);
                hearingEnhanceFreqPacket.setKey(key);
                hearingEnhanceFreqPacket.setUid(uid);
                hearingEnhanceFreqPacket.setEnhanceType(enhanceType);
                hearingEnhanceFreqPacket.addPacket(address, dataType, packetIndex, freqValues);
                // A total count of exactly 384 marks type 1; any other count marks type 2.
                int type = 2;
                if (readIntFromBytes == 384) {
                    type = 1;
                }
                hearingEnhanceFreqPacket.setType(type);
                // Completion is decided by the packet object itself from the pieces added so far.
                if (hearingEnhanceFreqPacket.isComplete()) {
                    this.completedPackets.put(address, hearingEnhanceFreqPacket);
                    this.pendingPackets.remove(mapKey);
                    arrayList.add(hearingEnhanceFreqPacket);
                } else {
                    this.pendingPackets.put(mapKey, hearingEnhanceFreqPacket);
                }
            } catch (Exception e) {
                BtLog.logWarning("FreqDataCache", "onReceiveHearingProtectionFreqPacket throws Exception:" + e);
            }
            return arrayList;
        }
        return arrayList;
    }

    public static final class SingletonHolder {
        public static final HearingFreqCache INSTANCE = new HearingFreqCache();
    }
}
