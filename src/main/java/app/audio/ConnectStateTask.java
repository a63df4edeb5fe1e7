package app.audio;

import app.debug.messages.EarphoneLogSupplier;
import app.device2.BtLog;
import app.sections.SectionIndex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import io.packet.Packet;
import io.packet.PacketFactory;

import java.util.Arrays;

/**
 * Sends one section file of a headset upgrade on the upgrade handler thread, for
 * HeadsetUpgradeProcessor. The file goes out in blocks of the link's MTU less the packet header;
 * each answer of the earphone (a packet the processor dispatches, its key as the message what)
 * moves on to the next block, and the listener hears the start, the progress and the result.
 * Results: 0 the whole file was sent, 3 the earphone refused a block, 6 the upgrade was cancelled.
 */
public final class ConnectStateTask {
    /** Command: the MTU is known, sending starts. */
    public static final int COMMAND_START = 16777217;
    /** Command: the upgrade is cancelled. */
    public static final int COMMAND_CANCEL = 16777218;
    /** The packet key the file blocks go out with. */
    public static final int KEY_UPGRADE_DATA = 384;
    /** Bytes of the packet header (key, type, length) that a block leaves out of the MTU. */
    public static final int PACKET_HEADER_SIZE = 5;
    /** The block size while the link's MTU is unknown. */
    public static final int DEFAULT_BLOCK_SIZE = 20;

    /** Messages sent with what -1 carry one of these. */
    public enum Command {
        STOP
    }

    public final Handler handler;
    public final String deviceAddress;
    public final HeadsetCoreService coreService;
    public final HeadsetUpgradeProcessor.UpgradeListener listener;
    public final FileUpgradeSender sender = new FileUpgradeSender();
    /** The MTU of the link; 0 while unknown. */
    public int mtu;
    /** The last result; the processor's last status until this file finishes. */
    public int status;
    public byte[] fileData;
    public boolean finished;

    public ConnectStateTask(Looper looper, String deviceAddress, HeadsetCoreService coreService,
            HeadsetUpgradeProcessor.UpgradeListener listener) {
        this.deviceAddress = deviceAddress;
        this.coreService = coreService;
        this.listener = listener;
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message message) {
                ConnectStateTask.this.handleMessage(message);
            }
        };
    }

    /** Starts sending sectionIndex; the MTU is read from the device's info. */
    public void begin(SectionIndex sectionIndex, int lastStatus) {
        this.sender.currentFile = sectionIndex;
        this.status = lastStatus;
        DeviceInfo deviceInfo = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(this.deviceAddress);
        if (deviceInfo != null) {
            this.mtu = deviceInfo.getMTU();
        }
        sendCommand(COMMAND_START);
    }

    public void sendCommand(int command) {
        this.handler.sendMessage(this.handler.obtainMessage(command));
    }

    public void handleMessage(Message message) {
        if (message.what == -1 && message.obj == Command.STOP) {
            this.finished = true;
            this.handler.removeCallbacksAndMessages(null);
            return;
        }
        if (this.finished) {
            return;
        }
        switch (message.what) {
            case COMMAND_START:
                this.fileData = (byte[]) this.sender.currentFile.getLazyCacheDelegate().getValue();
                this.sender.sendState.fileSendOffset = 0;
                this.sender.sendState.currentBlockSize = Math.min(getBlockSize(), this.fileData.length);
                this.listener.onStart(this.deviceAddress);
                sendBlock();
                break;
            case COMMAND_CANCEL:
                finish(6);
                break;
            default:
                if (message.obj instanceof Packet) {
                    onAnswer((Packet) message.obj);
                }
                break;
        }
    }

    /** The first payload byte of an answer is its status; 0 accepts the block sent. */
    public void onAnswer(Packet packet) {
        byte[] payload = packet.payload;
        if (payload != null && payload.length > 0 && payload[0] != 0) {
            BtLog.logWarningWithMac("HeadSetProcessor", "Block refused, status " + payload[0], this.deviceAddress);
            finish(3);
            return;
        }
        this.sender.sendState.onBlockSent(this.fileData.length);
        BtLog.logLazy("HeadSetProcessor", new EarphoneLogSupplier(17, this.sender.sendState));
        this.listener.onProgress(this.sender.sendState.fileSendOffset, this.deviceAddress);
        if (this.sender.sendState.fileSendOffset >= this.fileData.length) {
            finish(0);
            return;
        }
        sendBlock();
    }

    public void sendBlock() {
        int offset = this.sender.sendState.fileSendOffset;
        byte[] block = Arrays.copyOfRange(this.fileData, offset, offset + this.sender.sendState.currentBlockSize);
        this.coreService.sendPacket(this.deviceAddress,
                PacketFactory.Holder.INSTANCE.createPacket(this.deviceAddress, KEY_UPGRADE_DATA, block));
    }

    public int getBlockSize() {
        return this.mtu > PACKET_HEADER_SIZE ? this.mtu - PACKET_HEADER_SIZE : DEFAULT_BLOCK_SIZE;
    }

    public void finish(int result) {
        this.finished = true;
        this.status = result;
        this.listener.onFinished(this.deviceAddress, this.sender.currentFile, result);
    }
}
