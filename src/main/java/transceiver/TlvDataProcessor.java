/*
 * Turns outgoing packets into link frames and writes them, and turns received raw arrays back into
 * frames, each side on its own HandlerThread. A what 1 message on the sender handler prefixes a
 * five-byte header, picks a frame size from the PacketSplicer's state, cuts the data into 0xAA-led
 * frames and writes each through the owning transceiver's transport, waiting on writeLock for the
 * write callback or 5 s. A what 2 message on the receiver handler takes the oldest queued array,
 * lets the splicer split it and passes each piece to handleFrame, which joins slices and delivers
 * whole frames to the transceiver's listener.
 */
package transceiver;

import app.bluetooth.spp.ResultCallback;
import app.device2.BtLog;
import app.utils.CommonUtils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import bluetooth.packet.PacketSplicer;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil2;

import device.sdk.FrameListener;

import io.packet.Packet;
import payload.ChunkBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles sending and receiving of TLV packets.
 */
public final class TlvDataProcessor {

    public final DeviceInfo deviceInfo;
    public final MessageTransceiver.SendHandle listener;
    public final PacketSplicer messageWrapper;

    /**
     * Raw byte arrays from onDataReceived, oldest first, guarded by their own monitor; drained one
     * per what 2 message and cleared by the transceiver on state 3.
     */
    public final ArrayList receivedQueue = new ArrayList();

    /**
     * Monitor for the write handshake: the sender waits on it after a write returns 10 and
     * SendCallback notifies it.
     */
    public final Object writeLock = new Object();
    public final Object sendLock = new Object();

    /**
     * Set by the transceiver right after construction; while null, deliverFrame drops every frame.
     */
    public MessageTransceiver.ReceiveHandle callback;
    /**
     * Chunk size for sendLinkPackage, copied from the splicer's sendWindow before each send; it
     * must be positive whenever data is longer than it, or the division there throws.
     */
    public int maxPayloadSize;
    /**
     * Milliseconds to sleep after each chunk write, copied from the splicer's receiveWindow; zero
     * or less means no pause.
     */
    public int sleepInterval;

    /**
     * Holds the slices joined so far across handleFrame calls; length 0 means none is pending.
     */
    public final ChunkBuffer frameBuffer = new ChunkBuffer();
    public final SendCallback mtuCallback = new SendCallback();
    public final FrameHandler senderHandler;
    public final FrameHandler receiverHandler;

    public TlvDataProcessor(DeviceInfo deviceInfo, MessageTransceiver.SendHandle listener,
                            PacketSplicer messageWrapper) {
        this.deviceInfo = deviceInfo;
        this.listener = listener;
        this.messageWrapper = messageWrapper;

        // Separate loopers mean a sender blocked up to 5 s on a write does not hold up received
        // data, and each side handles its messages one at a time in order.
        HandlerThread senderThread = new HandlerThread("TLVDataProcessorSender");
        senderThread.start();
        senderHandler = new FrameHandler(senderThread.getLooper());

        HandlerThread receiverThread = new HandlerThread("TLVDataProcessorReceiver");
        receiverThread.start();
        receiverHandler = new FrameHandler(receiverThread.getLooper());
    }

    /**
     * Handles a single received link-layer frame: either forwards it to the
     * callback or merges chunked frames.
     */
    public final synchronized void handleFrame(byte[] frameData) {
        ChunkBuffer frame = messageWrapper.parseLinkLayerPacket(frameData);
        if (frame == null) {
            BtLog.logWarning("TLVDataProcessor", "handleFrame: Parse response packet fail.");
            return;
        }

        // A frame whose finished flag is false goes out at once without touching frameBuffer; with
        // the flag set it is a slice and is joined to earlier ones.
        if (!frame.finished) {
            deliverFrame(frame.data);
            return;
        }

        BtLog.logVerbose("TLVDataProcessor",
                "handleFrame: isSliced=" + frame.finished
                + " isReceivedAll=" + frame.enabled
                + " isSuccess=true");

        // Accumulate sliced/chunked payloads.
        if (frameBuffer.length != 0) {
            // Appends the new slice after those held; slices of 3 and 4 bytes give a 7-byte
            // buffer.
            byte[] merged = new byte[frameBuffer.data.length + frame.data.length];
            System.arraycopy(frameBuffer.data, 0, merged, 0, frameBuffer.data.length);
            System.arraycopy(frame.data, 0, merged, frameBuffer.data.length, frame.data.length);
            frameBuffer.data = merged;
        } else {
            frameBuffer.data = frame.data;
        }
        frameBuffer.length = frameBuffer.data.length;
        // The latest slice's enabled flag decides delivery: the joined bytes go out only when a
        // slice arrives with it set.
        frameBuffer.enabled = frame.enabled;

        if (frameBuffer.enabled) {
            deliverFrame(frameBuffer.data);
            // Reset the frame buffer after delivery.
            frameBuffer.enabled = false;
            frameBuffer.length = 0;
            frameBuffer.data = null;
            frameBuffer.finished = false;
        }
    }

    /** Hands a complete frame to the owning transceiver's listener. */
    public final void deliverFrame(byte[] data) {
        MessageTransceiver.ReceiveHandle h = this.callback;
        if (h == null) return;
        if (deviceInfo == null) {
            BtLog.logWarning("MessageTransceiver",
                    "The device info is null when receive data.");
            return;
        }
        MessageTransceiver mt = h.getTransceiver();
        // If the transceiver's processor field is not this object, the frame is dropped.
        if (this != mt.processor) return;
        FrameListener l = mt.listener;
        if (l == null) return;
        l.onFrameReceived(deviceInfo, data);
    }

    /**
     * Splits an outgoing link packet into MTU chunks and writes each via the
     * transport. Waits on {@link #writeLock} for the write callback when the
     * write returns 10.
     */
    public final void sendLinkPackage(Packet packet, byte[] data) {
        final int totalLen = data.length;
        final ArrayList chunks = new ArrayList();

        // Splits into ceiling(totalLen / maxPayloadSize) pieces, only the last shorter; 1000 bytes
        // at 660 give 660 and 340. Frames built by the sender handler never exceed sendWindow, so
        // on that path each becomes one chunk.
        if (totalLen <= maxPayloadSize) {
            chunks.add(data);
        } else {
            int count = totalLen / maxPayloadSize;
            if (totalLen % maxPayloadSize > 0) count++;
            for (int i = 0; i < count; i++) {
                int start = i * maxPayloadSize;
                int len = (i == count - 1) ? (totalLen - start) : maxPayloadSize;
                chunks.add(Arrays.copyOfRange(data, start, start + len));
            }
        }

        final int totalChunks = chunks.size();
        for (int i = 0; i < totalChunks; i++) {
            byte[] chunk = (byte[]) chunks.get(i);
            if (LogUtil2.isDebug()) {
                BtLog.logInfo("TLVDataProcessor",
                        "sendLinkPackageCommand: 0x" + Integer.toHexString(packet.getKey())
                        + " index=" + i + "/" + totalChunks
                        + " dataLength=" + chunk.length
                        + ", productType=" + packet.productType);
            }
            try {
                // writeLock is held from the write call through wait, so a callback on another
                // thread blocks until wait releases the monitor and its notify is not missed; a
                // callback run on this same thread before wait leaves the wait to run the full 5
                // s.
                synchronized (writeLock) {
                    MessageTransceiver transceiver = listener.getTransceiver();
                    int code;
                    if (this == transceiver.processor) {
                        code = transceiver.transport.onSendData(deviceInfo, packet,
                                (byte[]) chunks.get(i), mtuCallback);
                    } else {
                        code = -11;
                    }
                    // Only a return of 10 waits for the callback; any other code, including -11
                    // for a processor that is not the transceiver's, is logged and the loop moves
                    // on without retrying.
                    if (code == 10) {
                        // Wait up to 5 s for the write callback.
                        writeLock.wait(5000L);
                    } else {
                        BtLog.logVerbose("TLVDataProcessor",
                                "sendLinkPackageCommand: 0x" + Integer.toHexString(packet.getKey())
                                + " error=" + code
                                + " index=" + i + "/" + totalChunks
                                + ", productType=" + packet.productType);
                    }
                }
                if (sleepInterval > 0) {
                    Thread.sleep(sleepInterval);
                }
            } catch (InterruptedException e) {
                // An interrupt during wait or sleep is logged and the loop continues with the next
                // chunk.
                BtLog.logError("TLVDataProcessor",
                        "sendLinkPackageCommand: 0x" + Integer.toHexString(packet.getKey())
                        + " index=" + i + "/" + totalChunks
                        + ", productType=" + packet.productType, e);
            }
        }
    }

    // ---- inner classes ----

    public final class SendCallback implements ResultCallback<Void> {
        /**
         * Wakes every thread waiting on writeLock, while onFailure wakes one; the sender cannot
         * tell which fired, since either just ends its wait.
         */
        @Override
        public final void onSuccess() {
            synchronized (writeLock) {
                try {
                    writeLock.notifyAll();
                } catch (Exception e) {
                    BtLog.logError("TLVDataProcessor", "mWriteMtuCallback.onSuccess", e);
                }
            }
        }

        @Override
        public final void onFailure() {
            synchronized (writeLock) {
                try {
                    writeLock.notify();
                } catch (Exception e) {
                    BtLog.logError("TLVDataProcessor", "mWriteMtuCallback.onError", e);
                }
            }
        }
    }

    public final class FrameHandler extends Handler {
        public FrameHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Object obj = msg.obj;
                    if (!(obj instanceof Packet)) break;
                    Packet packet = (Packet) obj;
                    if (packet == null) {
                        BtLog.logVerbose("TLVDataProcessor",
                                "sendWrapData: packet is null, mMessageWrapper="
                                + messageWrapper);
                        break;
                    }
                    byte[] payload = packet.payload;
                    // A five-byte header precedes the payload; by the offset and size arguments,
                    // key fills bytes 0 to 1, type byte 2 and length bytes 3 to 4, so a 995-byte
                    // payload gives len 1000.
                    int len = 2 + 1 + 2 + payload.length;
                    byte[] data = new byte[len];
                    CommonUtils.writeIntLE(packet.key, 0, 2, data);
                    CommonUtils.writeIntLE(packet.type, 2, 1, data);
                    CommonUtils.writeIntLE(packet.length, 1 + 2, 2, data);
                    System.arraycopy(payload, 0, data, 1 + 2 + 2,
                            payload.length);

                    PacketSplicer w = messageWrapper;
                    if (w == null) {
                        BtLog.logVerbose("TLVDataProcessor",
                                "sendWrapData: mMessageWrapper is null");
                        break;
                    }
                    sleepInterval = w.receiveWindow;
                    // Build link frames.
                    java.util.List frames = null;
                    if (len != 0) {
                        frames = new java.util.ArrayList();
                        if (len >= 10) {
                            // Bytes 0 and 1 read back as the 16-bit little-endian key. For key 768
                            // in at least 10 bytes, the fifth payload byte equal to 3 sets
                            // sending, and it stays until the next key 768 packet.
                            int productId = (data[1] << 8) | (data[0] & 0xFF);
                            if (productId == 768) {
                                w.sending = data[9] == 3;
                            }
                        }
                        // lastSequence holds the posted productType and sequence the posted
                        // upgrade MTU. sendWindow and timeoutMs always get the same value: with
                        // productType 102, key 770 uses the MTU and other keys 500; otherwise key
                        // 770 uses 12388 while sending is set, else the MTU, and other keys 660.
                        // An MTU of 0 or less, or 660 or more, becomes 660.
                        if (w.lastSequence == 102) {
                            if (len > 2
                                    && (data[1] << 8 | (data[0] & 0xFF)) == 770) {
                                w.sendWindow = w.sequence;
                                w.timeoutMs = w.sequence;
                                if (w.sequence <= 0 || w.sequence >= 660) {
                                    w.timeoutMs = 660;
                                    w.sendWindow = 660;
                                }
                            } else {
                                w.sendWindow = 500;
                                w.timeoutMs = 500;
                            }
                        } else if (len > 2 && (data[1] << 8 | (data[0] & 0xFF)) == 770
                                && w.sending) {
                            w.sendWindow = 12388;
                            w.timeoutMs = 12388;
                        } else if (len > 2
                                && (data[1] << 8 | (data[0] & 0xFF)) == 770) {
                            w.sendWindow = w.sequence;
                            w.timeoutMs = w.sequence;
                            if (w.sequence <= 0 || w.sequence >= 660) {
                                w.timeoutMs = 660;
                                w.sendWindow = 660;
                            }
                        } else {
                            w.sendWindow = 660;
                            w.timeoutMs = 660;
                        }
                        // Example with maxLen 660 and len 1000: frame 0 has lenSize 2, takes 654
                        // bytes, flag 1, and is 660 bytes long; frame 1 takes the other 346 bytes
                        // with flag 3 and index 1 and is 352 bytes. With len 20, one 23-byte frame
                        // has lenSize 1 and flag 0.
                        int frameIndex = 0;
                        int offset = 0;
                        int current = 0;
                        int overhead = 0;
                        // Each pass cuts one frame of at most timeoutMs bytes: 0xAA, a varint
                        // length of lenSize bytes, a flag byte, a zero byte, an index byte when
                        // sliced, then the payload part.
                        while (len > 0) {
                            int maxLen = w.timeoutMs;
                            // Two length bytes are used only when the counted length may reach
                            // 128; 125 bytes plus 2 on an unsliced first frame, or 124 plus 3 on
                            // later ones, still fit one 7-bit byte.
                            int lenSize = maxLen > 129 && (frameIndex == 0 ? len > 125 : len > 124) ? 2 : 1;
                            int avail = maxLen - lenSize - 3;
                            boolean headerAdded;
                            // The first frame has no index byte when all data fits (flag 0);
                            // otherwise it takes one byte less and gets flag 1. Later frames
                            // always carry the index, with flag 2, or 3 for the one that ends the
                            // data.
                            if (frameIndex == 0) {
                                if (len <= avail) {
                                    current = len;
                                    headerAdded = false;
                                } else {
                                    headerAdded = true;
                                    current = maxLen - lenSize - 4;
                                }
                                overhead = headerAdded ? 1 : 0;
                            } else {
                                if (frameIndex > 0) {
                                    int adj = maxLen - lenSize - 4;
                                    if (len <= adj) {
                                        current = len;
                                        overhead = 3;
                                    } else {
                                        current = adj;
                                        overhead = 2;
                                    }
                                    if (LogUtil2.isDebug()) {
                                        BtLog.logInfo("OPOv1Wrapper",
                                                "getFrameList, lengthSize = " + lenSize
                                                + ", payloadSizeAndFSNSize = " + avail
                                                + ", mDeviceMaxFrameSize = " + maxLen
                                                + "  , curFramePayloadSize = " + current);
                                    }
                                }
                                headerAdded = true;
                            }
                            byte[] link;
                            if (headerAdded) {
                                link = new byte[current + 3 + 1 + lenSize];
                            } else {
                                link = new byte[current + 2 + 1 + lenSize];
                            }
                            link[0] = (byte) 0xAA;
                            byte[] lenBytes;
                            // The encoded length counts the payload part plus the flag, zero and
                            // optional index bytes, not 0xAA or the length bytes; 657 encodes as
                            // 0x91 0x05, low seven bits first, with 0x80 on every byte but the
                            // last.
                            int tmp = current + (headerAdded ? 3 : 2);
                            if (tmp == 0) {
                                lenBytes = new byte[]{0};
                            } else {
                                int bc = 0;
                                int t = tmp;
                                while (t != 0) {
                                    t >>>= 7;
                                    bc++;
                                }
                                byte[] arr = new byte[bc];
                                for (int j = 0; j < bc; j++) {
                                    if (j == bc - 1) {
                                        arr[j] = (byte) (tmp & 0x7F);
                                    } else {
                                        arr[j] = (byte) ((tmp & 0x7F) | 0x80);
                                    }
                                    tmp >>>= 7;
                                }
                                lenBytes = arr;
                            }
                            for (int i = 0; i < lenBytes.length; ) { link[1 + i] = lenBytes[i++]; }
                            link[1 + lenSize] = (byte) overhead;
                            link[lenSize + 2] = 0;
                            int at = lenSize + 3;
                            if (headerAdded) {
                                link[at] = (byte) frameIndex;
                                at = lenSize + 4;
                            }
                            byte[] payloadCopy = Arrays.copyOfRange(data, offset,
                                    offset + current);
                            for (int j = 0; j < payloadCopy.length; j++) {
                                link[at + j] = payloadCopy[j];
                            }
                            frames.add(link);
                            offset += current;
                            frameIndex++;
                            len -= current;
                        }
                    }

                    // sendWindow equals timeoutMs here and no frame built above is longer, so
                    // sendLinkPackage writes each frame as one chunk.
                    maxPayloadSize = messageWrapper.sendWindow;
                    if (frames == null || listener == null) {
                        break;
                    }
                    int total = frames.size();
                    for (int fi = 0; fi < total; fi++) {
                        byte[] frame = (byte[]) frames.get(fi);
                        if (LogUtil2.isDebug()) {
                            BtLog.logInfo("TLVDataProcessor",
                                    "sendWrapData, cmd=0x" + Integer.toHexString(packet.getKey())
                                    + " index=" + fi + "/" + total
                                    + " dataLength=" + frame.length);
                        }
                        synchronized (sendLock) {
                            TlvDataProcessor.this.sendLinkPackage(packet, frame);
                        }
                    }
                    break;
                }
                case 2: {
                    byte[] dataContent;
                    synchronized (receivedQueue) {
                        // An empty queue, for example after the transceiver cleared it on state 3,
                        // ends this message quietly.
                        if (receivedQueue.size() == 0) break;
                        dataContent = (byte[]) receivedQueue.remove(0);
                    }
                    // This takes the same monitor as handleFrame, so frameBuffer updates from here
                    // and from any direct handleFrame caller do not interleave.
                    synchronized (TlvDataProcessor.this) {
                        if (dataContent == null) {
                            BtLog.logInfo("TLVDataProcessor",
                                    "handleMTUData: dataContent is null");
                            return;
                        }
                        if (messageWrapper == null) {
                            BtLog.logInfo("TLVDataProcessor",
                                    "handleMTUData: mMessageWrapper is null");
                            return;
                        }
                        // The splicer turns the raw array into a list of byte arrays; each goes
                        // through handleFrame in list order.
                        java.util.List spliceMTU = messageWrapper.spliceMtuPackage(dataContent);
                        if (spliceMTU == null || spliceMTU.isEmpty()) {
                            BtLog.logInfo("TLVDataProcessor",
                                    "handleMTUData: spliceMTUPackages is empty");
                            return;
                        }
                        java.util.Iterator it = spliceMTU.iterator();
                        while (it.hasNext()) {
                            byte[] spliced = (byte[]) it.next();
                            TlvDataProcessor.this.handleFrame(spliced);
                        }
                    }
                    break;
                }
            }
        }
    }
}
