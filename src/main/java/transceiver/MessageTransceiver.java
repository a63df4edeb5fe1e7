/*
 * Accepts outgoing packets and incoming raw bytes for one device and hands both to a
 * TlvDataProcessor as Handler messages. Packets go to its sender thread as what 1. Received arrays
 * are queued and signalled to its receiver thread as what 2. The processor reaches back to this
 * object's transport and frame listener through SendHandle and ReceiveHandle. A state listener
 * registered in the constructor clears both handlers, the received queue and the splicer's
 * partial-data fields when this device reports state 3.
 */
package transceiver;

import app.device2.BtLog;
import app.earphone.DeviceListener;

import android.os.Message;

import bluetooth.packet.PacketSplicer;

import com.oplus.melody.btsdk.api.data.DeviceInfo;

import core.SharedManager;

import device.sdk.DeviceInfoListener;
import devicestate.DeviceStateListener;
import device.sdk.FrameListener;

import io.packet.Packet;

/**
 * Facade between the transport and the TLV data processor.
 */
public final class MessageTransceiver implements DeviceInfoListener {

    public final DeviceInfo deviceInfo;
    public final DeviceListener transport;
    /**
     * The same splicer object is given to the processor, which reads and sets its window fields
     * while framing.
     */
    public final PacketSplicer messageWrapper;
    public final TlvDataProcessor processor;

    /** Receives complete frames from the processor. */
    public FrameListener listener;

    public MessageTransceiver(DeviceInfo deviceInfo, DeviceListener transport,
                              PacketSplicer messageWrapper) {
        this.deviceInfo = deviceInfo;
        this.transport = transport;
        this.messageWrapper = messageWrapper;

        SendHandle sendHandle = new SendHandle();
        ReceiveHandle receiveHandle = new ReceiveHandle();
        // The processor gets handles, not this object; it compares each handle's outer instance's
        // processor with itself and refuses traffic when they differ.
        this.processor = new TlvDataProcessor(deviceInfo, sendHandle, messageWrapper);
        this.processor.callback = receiveHandle;

        // Drop everything still queued when this device reports state 3.
        DeviceStateListener stateListener = new DeviceStateListener() {
            @Override
            public final void onStateChanged(DeviceInfo info, int state, int reason,
                                             boolean isSystemConnectChange) {
                if (state != 3 || info == null) return;
                DeviceInfo self = MessageTransceiver.this.deviceInfo;
                if (self == null) return;
                String addrSelf = self.getDeviceAddress();
                // Both addresses must match, so a state change from another device, or from one
                // without an address, leaves the queues alone.
                if (addrSelf == null || !addrSelf.equals(info.getDeviceAddress())) return;
                MessageTransceiver.this.cleanMessageQueue();
            }
        };
        transport.onMessageReceived(stateListener);
    }

    /** Clears pending messages and received frames. */
    private void cleanMessageQueue() {
        BtLog.logInfo("MessageTransceiver", "cleanMessageQueue");
        TlvDataProcessor p = this.processor;
        if (p == null) return;
        // Drops pending send, receive and posted settings messages; a receive message that runs
        // after the clear finds the queue empty and returns.
        if (p.receiverHandler != null) p.receiverHandler.removeCallbacksAndMessages(null);
        if (p.senderHandler != null) p.senderHandler.removeCallbacksAndMessages(null);
        synchronized (p.receivedQueue) {
            p.receivedQueue.clear();
        }
        p.messageWrapper.mLeftDataLen = 0;
        p.messageWrapper.totalDataLen = 0;
        p.messageWrapper.dataContent = null;
    }

    @Override
    public final void requestDeviceInfo(DeviceInfo deviceInfo, Packet packet) {
        if (this.messageWrapper != null) {
            // Set on the sender thread just before this packet's message, so a packet still
            // queued keeps its own settings.
            processor.senderHandler.post(() -> {
                this.messageWrapper.lastSequence = packet.productType;
                this.messageWrapper.sequence = deviceInfo.getUpgradeMTU();
            });
        }
        // The settings runnable above is posted even when this packet is then dropped for a null
        // payload.
        if (packet.payload == null) {
            BtLog.logVerbose("TLVDataProcessor", "sendData: packet or data is null");
            return;
        }
        Integer.toHexString(packet.getKey());
        SharedManager.Holder.INSTANCE.get();
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = packet;
        // One what 1 message per packet on a single looper, so packets are framed and written in
        // the order requested.
        processor.senderHandler.sendMessage(msg);
    }

    @Override
    public final void onDataReceived(byte[] data) {
        if (data == null) {
            BtLog.logWarning("TLVDataProcessor", "receiveMTUData dataContent is null.");
            return;
        }
        // Adding under the queue's lock and sending one what 2 message per array lets the receiver
        // thread remove one entry per message, oldest first.
        synchronized (processor.receivedQueue) {
            processor.receivedQueue.add(data);
            Message msg = Message.obtain();
            msg.what = 2;
            processor.receiverHandler.sendMessage(msg);
        }
    }

    /** Handle through which the processor writes to this transceiver's transport. */
    public final class SendHandle {
        MessageTransceiver getTransceiver() {
            return MessageTransceiver.this;
        }
    }

    /** Handle through which the processor hands received frames to this transceiver. */
    public final class ReceiveHandle {
        MessageTransceiver getTransceiver() {
            return MessageTransceiver.this;
        }
    }
}
