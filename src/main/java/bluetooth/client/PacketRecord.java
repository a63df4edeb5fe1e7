/*
 * Mutable holder for a packet's header bytes, payload bytes and timestamp.
 */
package bluetooth.client;

public final class PacketRecord {
    public byte[] header;
    public byte[] payload;
    public long timestamp;
}
