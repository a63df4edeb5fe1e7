/*
 * Creates packets stamped with a per-device sequence number and derives new packets from existing
 * ones. Both holder classes reach one shared instance. The sequence state is a map keyed by device
 * address and guarded by the factory's monitor.
 */
package io.packet;

import java.util.HashMap;

public final class PacketFactory {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public final HashMap<String, Integer> sequenceMap = new HashMap<>();

    /**
     * Keeps the low 15 bits of the key and sets bit 15, so key 0x0102 becomes 0x8102; the type is
     * carried over.
     */
    public static Packet withPayload(Packet packet, byte[] data) {
        return new Packet(32768 | (packet.key & 32767), packet.type & 255, data);
    }

    /** A packet for the device at mac, as createPacket makes it. */
    public final Packet buildPacket(String mac, int key, byte[] data) {
        return createPacket(mac, key, data);
    }

    /**
     * The sequence goes into the packet's type field. A new address gets 0, then 1, 2 and so on;
     * after 255 the stored next value wraps to 0.
     */
    public final Packet createPacket(String mac, int key, byte[] data) {
        int current;
        synchronized(this) {
            Integer seqNum = (Integer)this.sequenceMap.get(mac);
            if(seqNum == null) {
                seqNum = Integer.valueOf(0);
            }

            current = seqNum.intValue();
            int next = seqNum.intValue() + 1;
            int sequence = 0;
            if(next <= 255) {
                sequence = next;
            }

            this.sequenceMap.put(mac, Integer.valueOf(sequence));
        }

        return new Packet(key, current, data);
    }

    /** The same one factory, under the name the command parts use. */
    public static final class Holder {
        public static final PacketFactory INSTANCE = InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        public static final PacketFactory INSTANCE = new PacketFactory();
    }

}
