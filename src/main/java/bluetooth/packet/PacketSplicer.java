/*
 * Reassembles frames that arrive split or merged across MTU-sized chunks, and parses one whole
 * frame into a ChunkBuffer. A frame starts with the header byte -86, followed by a base-128 length
 * field. Between calls spliceMtuPackage keeps the partial frame in dataContent, the expected frame
 * size in totalDataLen and the bytes still missing in mLeftDataLen, so chunks must be fed in
 * arrival order on one instance. Finished frames collect in mPackageList, and drainPackets hands
 * them out and empties the list.
 */
package bluetooth.packet;

import com.oplus.melody.alive.component.clicktakephoto.DataMapper;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.LogUtil2.LogConfig;

import app.bluetooth.leaudio.LogMessageSupplier;
import app.device2.BtLog;
import app.bluetooth6.BtServiceHelper;
import payload.ChunkBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PacketSplicer implements Cloneable {
    /**
     * Bytes received so far of the frame being assembled. Set when a header chunk is shorter than
     * its frame, and replaced by a longer joined array as each later chunk arrives.
     */
    public byte[] dataContent;
    public boolean sending;
    /**
     * Bytes still missing from the pending frame, compared with each incoming chunk length to
     * decide whether that chunk completes the frame.
     */
    public int mLeftDataLen = 0;
    /**
     * Full size of the pending frame, counting header and length bytes. Zero means a chunk
     * starting with -86 is parsed as a new frame.
     */
    public int totalDataLen = 0;
    public ArrayList mPackageList = new ArrayList();
    public int sendWindow = 20;
    public int sequence = 0;
    public int receiveWindow = 20;
    public int timeoutMs = 2000;
    public int lastSequence = -1;

    /**
     * Copies the collected frames into a new list and clears the original, so the caller owns the
     * result and later additions do not affect it. It returns null only if mPackageList itself is
     * null.
     */
    public final ArrayList drainPackets() {
        ArrayList packageList = this.mPackageList;
        if (packageList == null) {
            return null;
        }
        ArrayList packets = new ArrayList(this.mPackageList);
        this.mPackageList.clear();
        return packets;
    }

    // Decodes the base-128 length field that follows the header byte.
    // Returns -1 if the field runs past the end of the data or does not fit in an int.
    public static int readVarint(byte[] data) {
        int index = 0;
        int value = 0;
        int shift = 0;
        // Reading starts at index 1 to skip the header byte, and shift below 5 caps the field at
        // five bytes. Example: bytes 0x85 0x02 give 5 from the first byte (continuation bit set),
        // then 2 << 7 = 256, so 261.
        while (index + 1 < data.length && shift < 5) {
            index++;
            byte current = data[index];
            if ((current & 128) != 0) {
                value |= (current & Byte.MAX_VALUE) << (shift * 7);
                shift++;
            } else {
                int result = ((current & Byte.MAX_VALUE) << (shift * 7)) | value;
                // Bits shifted into the sign position make the result negative, and that is
                // reported as -1.
                return result < 0 ? -1 : result;
            }
        }
        return -1;
    }

    /**
     * Object.clone gives a shallow copy, so counters and the dataContent array are shared with the
     * original. The package list is replaced with a new empty one, so frames queued on one copy
     * never appear in the other.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        PacketSplicer packetSplicer = null;
        try {
            packetSplicer = (PacketSplicer) super.clone();
            packetSplicer.mPackageList = new ArrayList();
            return packetSplicer;
        } catch (CloneNotSupportedException e) {
            BtLog.logWarning("OPOv1Wrapper", "clone throws CloneNotSupportedException:" + e);
            return packetSplicer;
        }
    }

    /**
     * Parses one complete frame. It checks the minimum size, reads the length field to learn
     * whether it took one or two bytes, and takes the control bits from the byte after that field
     * to find where the payload starts. It returns null for data under 4 bytes, a bad length
     * field, a wrong header byte or data shorter than the header.
     */
    public final ChunkBuffer parseLinkLayerPacket(byte[] data) {
        int length = data.length;
        ChunkBuffer chunkBuffer = new ChunkBuffer();
        if (data.length < 4) {
            BtLog.logVerbose("OPOv1Wrapper", "parseLinkLayerPacket, length is invalid with data = " + BtServiceHelper.bytesToHex(data));
            chunkBuffer = null;
        } else {
            int payloadLength = readVarint(data);
            if (payloadLength < 0) {
                BtLog.logVerbose("OPOv1Wrapper", "parseLinkLayerPacket length is invalid with data = " + BtServiceHelper.bytesToHex(data));
                return null;
            }
            int lengthBytes;
            // Lengths up to 127 fit in one base-128 byte and larger ones are counted as two, so
            // the control byte sits at index 2 or 3, always within the 4 bytes already checked.
            if (payloadLength > 127) {
                lengthBytes = 2;
            } else {
                lengthBytes = 1;
            }
            // Control value 0 marks a single frame, 3 the last frame of a multi-frame packet.
            int control = data[lengthBytes + 1] & 3;
            // A single frame has 3 header bytes plus the length bytes, and other control values
            // add one more. Example: payloadLength 20 with control 0 gives lengthBytes 1 and
            // headerLength 4, so the payload is copied from index 4.
            int headerLength = control == 0 ? lengthBytes + 3 : lengthBytes + 4;
            // -86 is the 0xAA frame header.
            if (data[0] != -86 || data.length < headerLength) {
                BtLog.logVerbose("OPOv1Wrapper", "parseLinkLayerPacket length is invalid with data = " + BtServiceHelper.bytesToHex(data));
                chunkBuffer = null;
            } else {
                boolean complete = true;
                // A single frame is returned with enabled true and finished false. Every
                // multi-frame control value sets finished true, but only control 3 sets enabled
                // true, and values 1 and 2 leave it false.
                if (control == 0) {
                    chunkBuffer.finished = false;
                    chunkBuffer.data = Arrays.copyOfRange(data, lengthBytes + 3, data.length);
                    chunkBuffer.enabled = true;
                } else {
                    BtLog.logInfo("OPOv1Wrapper", "parseLinkLayerPacket controlFSNInfo is multi package.");
                    chunkBuffer.finished = true;
                    chunkBuffer.data = Arrays.copyOfRange(data, lengthBytes + 4, data.length);
                    if (3 != control) {
                        complete = false;
                    }
                    chunkBuffer.enabled = complete;
                    if (complete) {
                        BtLog.logInfo("OPOv1Wrapper", "parseLinkLayerPacket Receive all frame.");
                    }
                }
            }
        }
        return chunkBuffer;
    }

    /**
     * Feeds one received chunk into the reassembly state and returns the frames completed by it. A
     * chunk either starts a new frame or continues the pending one. Bytes left over after a
     * finished frame are processed recursively only when they start with -86; otherwise they are
     * dropped.
     */
    public final List<byte[]> spliceMtuPackage(byte[] data) {
        int length = data.length;
        LogConfig logConfig = BtLog.tagFormatter;
        if (LogUtil2.isLoggable()) {
            StringBuilder builder = new StringBuilder("Enter spliceMTUPackage, leftDataLen = ");
            builder.append(this.mLeftDataLen);
            builder.append(", totalDataLen = ");
            builder.append(this.totalDataLen);
            builder.append(", dataContentBytes.length = ");
            byte[] pending = this.dataContent;
            String pendingLength = "null";
            if (pending != null) {
                pendingLength = String.valueOf(pending.length);
            }
            builder.append(pendingLength);
            builder.append(", dataLen = ");
            builder.append(length);
            builder.append(" data=");
            builder.append(BtServiceHelper.bytesToHex(data));
            BtLog.logInfo("OPOv1Wrapper", builder.toString());
        }
        // An empty chunk changes no state and just returns whatever is queued.
        if (length == 0) {
            return drainPackets();
        }
        // A new frame starts with the 0xAA header while no frame is pending.
        if (-86 == data[0] && this.totalDataLen == 0) {
            // Chunks under 9 bytes are rejected here even if they hold a whole frame, and the
            // splicing state stays untouched.
            if (length < 9) {
                BtLog.logVerbose("OPOv1Wrapper", "spliceMTUPackage strDataContentHex length is invalid with data = " + BtServiceHelper.bytesToHex(data));
                return drainPackets();
            }
            int payloadLength = readVarint(data);
            // The upper bound keeps payloadLength plus the header and up to two length bytes from
            // overflowing int.
            if (payloadLength < 0 || payloadLength > Integer.MAX_VALUE - 3) {
                BtLog.logVerbose("OPOv1Wrapper", "spliceMTUPackage strDataContentHex length is invalid with data = " + BtServiceHelper.bytesToHex(data));
                return drainPackets();
            }
            int bodyLength = payloadLength + 1;
            // The payload length counts everything after the length field. Example: payloadLength
            // 10 gives 10 + 1 + 1 = 12, and payloadLength 200 gives 200 + 1 + 2 = 203.
            int frameLength = bodyLength + (payloadLength > 127 ? 2 : 1);
            // Exactly one frame: the chunk is queued as is, without copying.
            if (frameLength == data.length) {
                this.mPackageList.add(data);
                return drainPackets();
            }
            // Extra bytes follow the frame, so the frame is split off. Both counters are reset so
            // the recursive call on the remainder takes the new-frame path.
            if (frameLength < data.length) {
                BtLog.logLazy("OPOv1Wrapper", new PacketSupplier(frameLength, 0, data));
                ArrayList packageList = this.mPackageList;
                byte[] frame = Arrays.copyOf(data, frameLength);
                packageList.add(frame);
                byte[] rest = Arrays.copyOfRange(data, frameLength, data.length);
                this.totalDataLen = 0;
                this.mLeftDataLen = 0;
                if (-86 == rest[0]) {
                    return spliceMtuPackage(rest);
                }
                return drainPackets();
            }
            BtLog.logVerbose("OPOv1Wrapper", DataMapper.buildIntMessage(frameLength, length, "spliceMTUPackage frame incomplete, frameLength > dataContent, frameLength= ", ", dataLen = ", ", data=").append(BtServiceHelper.bytesToHex(data)).toString());
            // The frame is longer than this chunk, so the chunk is kept and the gap recorded.
            // Example: frameLength 300 with a 244-byte chunk leaves mLeftDataLen 56.
            this.dataContent = data;
            this.totalDataLen = frameLength;
            this.mLeftDataLen = frameLength - data.length;
        } else {
            // Reached when a frame is pending, or when the chunk does not start with -86.
            BtLog.logLazy("OPOv1Wrapper", new LogMessageSupplier(22, this));
            // A chunk that starts with -86 but does not exactly fill the gap is treated as a new
            // frame: the pending bytes are discarded and the chunk is reprocessed from a reset
            // state. A -86 chunk whose length equals mLeftDataLen is kept as continuation data.
            if (length != this.mLeftDataLen && -86 == data[0]) {
                BtLog.logVerbose("OPOv1Wrapper", "spliceMTUPackage pre mtu data content invalid, drop it. data=" + BtServiceHelper.bytesToHex(this.dataContent));
                this.totalDataLen = 0;
                this.mLeftDataLen = 0;
                this.dataContent = null;
                return spliceMtuPackage(data);
            }
            byte[] pending = this.dataContent;
            if (pending != null) {
                int pendingLength = pending.length;
                int dataLength = data.length;
                // The chunk is appended into a fresh array, so neither the old pending array nor
                // the chunk is modified.
                byte[] joined = new byte[pendingLength + dataLength];
                System.arraycopy(pending, 0, joined, 0, pendingLength);
                System.arraycopy(data, 0, joined, pendingLength, dataLength);
                this.dataContent = joined;
            }
            int leftDataLen = this.mLeftDataLen;
            if (length >= leftDataLen) {
                // The chunk exactly completes the frame: the joined bytes are queued and all
                // splicing state is reset.
                if (length == leftDataLen) {
                    BtLog.logInfo("OPOv1Wrapper", "spliceMTUPackage data content len equal mLeftDataLen.");
                    this.totalDataLen = 0;
                    this.mLeftDataLen = 0;
                    byte[] completed = this.dataContent;
                    this.dataContent = null;
                    if (completed != null) {
                        this.mPackageList.add(completed);
                    }
                    return drainPackets();
                }
                BtLog.logInfo("OPOv1Wrapper", "spliceMTUPackage data content len more than mLeftDataLen.");
                byte[] completed = this.dataContent;
                if (completed != null) {
                    ArrayList packageList = this.mPackageList;
                    // The chunk overshoots: the first totalDataLen joined bytes form the frame,
                    // and the rest is handled like trailing data in the new-frame path.
                    byte[] frame = Arrays.copyOf(completed, this.totalDataLen);
                    packageList.add(frame);
                    byte[] content = this.dataContent;
                    byte[] rest = Arrays.copyOfRange(content, this.totalDataLen, content.length);
                    this.totalDataLen = 0;
                    this.mLeftDataLen = 0;
                    this.dataContent = null;
                    if (-86 == rest[0]) {
                        return spliceMtuPackage(rest);
                    }
                }
                return drainPackets();
            }
            BtLog.logInfo("OPOv1Wrapper", "spliceMTUPackage data content len less than mLeftDataLen.");
            // Still short, so only the missing count shrinks. Example: 56 missing minus a 20-byte
            // chunk leaves 36.
            this.mLeftDataLen -= length;
        }
        return drainPackets();
    }
}
