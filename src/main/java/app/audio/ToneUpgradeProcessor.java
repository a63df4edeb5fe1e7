package app.audio;

import android.os.HandlerThread;

import app.device2.BtLog;
import app.sections.SectionIndex;

import com.oplus.melody.btsdk.api.data.BluetoothReceiveData;
import com.oplus.melody.btsdk.api.data.UpgradeStateInfo;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import io.packet.Packet;

import java.io.File;

/**
 * Sends a dress's tone file to the headset at one address (an upgrade request of type
 * UPGRADE_TYPE_TONE), block by block as ConnectStateTask sends an upgrade file, and reports the
 * transfer as tone states: 1048585 started, 1048586 progress (percent of the file), 1048587
 * finished with the task's result as the finish status (0 sent, 3 a block refused, 6 cancelled).
 */
public final class ToneUpgradeProcessor extends BaseUpgradeProcessor {
    public static final int UPGRADE_TYPE_TONE = 26;
    public static final int STATE_START = 1048585;
    public static final int STATE_PROGRESS = 1048586;
    public static final int STATE_FINISH = 1048587;

    public final HeadsetCoreService coreService;
    public final Object lock = new Object();
    public HandlerThread workerThread;
    public ConnectStateTask worker;
    public long fileLength;

    public ToneUpgradeProcessor(String address, HeadsetCoreService coreService) {
        this.deviceAddress = address;
        this.coreService = coreService;
    }

    /** False when the file is missing or a tone is still being sent to this headset. */
    public boolean start(File file) {
        if (file == null || !file.exists()) {
            BtLog.logInfo("ToneUpgradeProcessor", "File is not valid when start tone transfer.");
            return false;
        }
        synchronized (this.lock) {
            if (this.worker != null) {
                BtLog.logInfoWithMac("ToneUpgradeProcessor", "Tone transfer is going for device", this.deviceAddress);
                return false;
            }
            if (this.workerThread == null) {
                this.workerThread = new HandlerThread("ToneUpgradeProcessor", 10);
                this.workerThread.start();
            }
            this.fileLength = file.length();
            this.worker = new ConnectStateTask(this.workerThread.getLooper(), this.deviceAddress, this.coreService, this.listener);
            this.worker.begin(new SectionIndex(file, 0), 0);
        }
        return true;
    }

    public boolean cancel() {
        synchronized (this.lock) {
            if (this.worker == null) {
                return false;
            }
            this.worker.sendCommand(ConnectStateTask.COMMAND_CANCEL);
        }
        return true;
    }

    public boolean isRunning() {
        synchronized (this.lock) {
            return this.worker != null;
        }
    }

    /** The headset's answer to a block goes to the task sending the file. */
    @Override
    public void dispatchEvent(Packet packet) {
        synchronized (this.lock) {
            if (this.worker != null && this.worker.handler != null) {
                this.worker.handler.sendMessage(this.worker.handler.obtainMessage(packet.key, packet));
            }
        }
    }

    public void notifyState(int state, int percent, int finishStatus) {
        UpgradeStateInfo info = new UpgradeStateInfo();
        info.mAddress = this.deviceAddress;
        info.mUpgradeState = state;
        info.mUpgradePercent = percent;
        info.mUpgradeFinishStatus = finishStatus;
        HeadsetCoreService.notifyReceiveData(new BluetoothReceiveData<>(state, info));
    }

    public final HeadsetUpgradeProcessor.UpgradeListener listener = new HeadsetUpgradeProcessor.UpgradeListener() {
        @Override
        public void onStart(String address) {
            notifyState(STATE_START, 0, 0);
        }

        @Override
        public void onProgress(int bytesProcessed, String address) {
            notifyState(STATE_PROGRESS, fileLength > 0 ? (int) (bytesProcessed * 100L / fileLength) : 100, 0);
        }

        @Override
        public void onFinished(String address, SectionIndex sectionIndex, int status) {
            synchronized (lock) {
                worker = null;
                if (workerThread != null) {
                    workerThread.quitSafely();
                    workerThread = null;
                }
            }
            notifyState(STATE_FINISH, status == 0 ? 100 : 0, status);
        }
    };
}
