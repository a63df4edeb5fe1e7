/*
 * Runs a firmware upgrade of one headset through a sequence of section files. startUpgradeFiles
 * keeps the files that exist, sums their compressed sizes and starts the last one. Each file is
 * then handled by a ConnectStateTask on a shared HandlerThread, and incoming packets reach that
 * task through dispatchEvent. When a task finishes, the listener stops it and then either retries
 * the file or moves on to the next pending file from the end; after the last file it quits the
 * thread and reports the final result. startUpgrade refuses to begin while upgradeWorker is set,
 * so at most one task exists at a time.
 */
package app.audio;

import app.debug.messages.EarphoneLogSupplier;
import app.device2.BtLog;
import app.sections.InfoCallback;
import app.sections.SectionIndex;
import app.sections.UpgradeCallback;
import app.sections.UpgradeInfo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import io.packet.Packet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class HeadsetUpgradeProcessor extends BaseUpgradeProcessor {
    public final HeadsetCoreService coreService;
    /**
     * Guards every read and write of upgradeWorker in this class.
     */
    public final Object lock;
    public ConnectStateTask upgradeWorker;
    /**
     * Passed to each new task in begin; it starts at 255 and is not changed anywhere else in this
     * class.
     */
    public int lastStatus;
    public HandlerThread workerThread;
    public final DeviceInfoManager deviceInfoManager;
    /**
     * Sum of the compressed sizes of the valid files, used as the progress denominator.
     */
    public long totalBytes;
    /**
     * Compressed bytes of files already settled, whether finished or skipped, which are added to
     * the current file's progress.
     */
    public long doneBytes;
    public int retryCount;
    public List<UpgradeInfo> upgradeInfoList;
    public WeakReference<UpgradeCallback> callbackRef;
    /**
     * Files still to process; the current file stays in the list until its onFinished removes it.
     */
    public ArrayList<SectionIndex> pendingFiles;
    /**
     * Once set, stops the listener from retrying or starting further files; the current task still
     * reports its finish.
     */
    public boolean cancelled;
    public final UpgradeListener upgradeListener;

    public HeadsetUpgradeProcessor(String deviceAddress, HeadsetCoreService coreService) {
        this.lock = new Object();
        this.lastStatus = 255;
        this.totalBytes = 0L;
        this.doneBytes = 0L;
        this.retryCount = 0;
        this.cancelled = false;
        this.upgradeListener = new UpgradeListener() {
            @Override
            public final void onFinished(String deviceAddress, SectionIndex sectionIndex, int result) {
                synchronized (HeadsetUpgradeProcessor.this.lock) {
                    ConnectStateTask worker = HeadsetUpgradeProcessor.this.upgradeWorker;
                    if (worker != null) {
                        // Stop the finished worker ahead of anything still queued.
                        if (worker.handler != null) {
                            worker.handler.sendMessageAtFrontOfQueue(worker.handler.obtainMessage(-1, ConnectStateTask.Command.STOP));
                        }
                        // Clearing the field lets startUpgrade below create the next task, and
                        // dispatchEvent drops packets until then.
                        HeadsetUpgradeProcessor.this.upgradeWorker = null;
                    }
                }
                BtLog.logLazyWithMac("HeadSetProcessor", new TextSupplier(this, sectionIndex, result), deviceAddress);
                // Status 6 is treated like a cancel, so no retry and no further file follows it.
                if (result == 6 && !HeadsetUpgradeProcessor.this.cancelled) {
                    HeadsetUpgradeProcessor.this.cancelled = true;
                }
                // Sections of type 3 that end with status 3 are retried up to three times.
                if (sectionIndex.version == 3 && result == 3 && !HeadsetUpgradeProcessor.this.cancelled && HeadsetUpgradeProcessor.this.retryCount < 3) {
                    // A retry returns early, so the file's bytes are not yet counted and it stays
                    // pending; because retryCount is checked before the increment, counts 0, 1 and
                    // 2 each allow one retry.
                    HeadsetUpgradeProcessor.this.startUpgrade(sectionIndex, this);
                    HeadsetUpgradeProcessor.this.retryCount++;
                    return;
                }
                HeadsetUpgradeProcessor.this.retryCount = 0;
                // The finished file's compressed size counts as done whatever its status, so the
                // percentage keeps moving toward 100.
                HeadsetUpgradeProcessor.this.doneBytes += sectionIndex.getTotalCompressedSize();
                HeadsetUpgradeProcessor.this.pendingFiles.remove(sectionIndex);
                if (!HeadsetUpgradeProcessor.this.cancelled) {
                    // Walks from the end, as startUpgradeFiles does. The first file that starts
                    // ends this callback, and its own onFinished continues the chain. Removing
                    // index i while counting down leaves the lower indices unchanged.
                    for (int i = HeadsetUpgradeProcessor.this.pendingFiles.size() - 1; i >= 0; i--) {
                        SectionIndex section = HeadsetUpgradeProcessor.this.pendingFiles.get(i);
                        if (HeadsetUpgradeProcessor.this.startUpgrade(section, this)) {
                            return;
                        }
                        BtLog.logWarning("HeadSetProcessor", "Start failed for device type " + section);
                        // A file that cannot start is counted as done and dropped, and then the
                        // next lower one is tried.
                        HeadsetUpgradeProcessor.this.doneBytes += section.getTotalCompressedSize();
                        HeadsetUpgradeProcessor.this.pendingFiles.remove(i);
                    }
                }
                BtLog.logInfo("HeadSetProcessor", "The upgrade task finished.");
                // Reached when cancelled or when no pending file could start; the thread is quit
                // and cleared, so the next startUpgrade creates a new one.
                if (HeadsetUpgradeProcessor.this.workerThread != null) {
                    HeadsetUpgradeProcessor.this.workerThread.quit();
                    HeadsetUpgradeProcessor.this.workerThread = null;
                }
                UpgradeCallback callback = HeadsetUpgradeProcessor.this.callbackRef.get();
                if (callback != null) {
                    // The status reported to the caller is the one from the last finished file.
                    callback.onFinished(result, deviceAddress);
                }
            }

            @Override
            public final void onProgress(int bytesProcessed, String deviceAddress) {
                UpgradeCallback callback = HeadsetUpgradeProcessor.this.callbackRef.get();
                if (callback != null && HeadsetUpgradeProcessor.this.totalBytes > 0L) {
                    // Long arithmetic keeps the multiplication by 100 from overflowing; for
                    // example, totalBytes 2000, doneBytes 1000 and 500 bytes into the current file
                    // give 1500*100/2000 = 75. The totalBytes check avoids a division by zero.
                    callback.onProgress((int) ((HeadsetUpgradeProcessor.this.doneBytes + ((long) bytesProcessed)) * 100L / HeadsetUpgradeProcessor.this.totalBytes), deviceAddress);
                }
            }

            @Override
            public final void onStart(String deviceAddress) {
                // Only the first start is forwarded: once any file has been counted in doneBytes,
                // later task starts are not reported again.
                if (HeadsetUpgradeProcessor.this.doneBytes > 0L) {
                    BtLog.logInfo("HeadSetProcessor", "This is not the first time we start upgrade.");
                    return;
                }
                UpgradeCallback callback = HeadsetUpgradeProcessor.this.callbackRef.get();
                if (callback != null) {
                    callback.onStart(deviceAddress);
                }
            }
        };
        this.deviceAddress = deviceAddress;
        this.coreService = coreService;
        this.deviceInfoManager = DeviceInfoManager.Holder.INSTANCE;
    }

    @Override
    public final void dispatchEvent(Packet packet) {
        synchronized (this.lock) {
            // Without a running task the packet is dropped; otherwise it is posted with its key as
            // the message what and the packet as obj.
            if (this.upgradeWorker != null) {
                int key = packet.key;
                ConnectStateTask worker = this.upgradeWorker;
                if (worker.handler != null) {
                    Handler task = worker.handler;
                    worker.handler.sendMessage(Message.obtain(task, key, packet));
                }
            }
        }
    }

    public final boolean cancelUpgrade() {
        BtLog.logInfoWithMac("HeadSetProcessor", "cancelUpgrade device", this.deviceAddress);
        synchronized (this.lock) {
            if (this.upgradeWorker == null) {
                return false;
            }
            // The cancel command goes to the task, and the flag keeps onFinished from starting the
            // remaining files; the method returns false when nothing is running.
            this.upgradeWorker.sendCommand(16777218);
            this.cancelled = true;
        }
        return true;
    }

    public final boolean queryDeviceInfo(String requestId, int type, InfoCallback callback) {
        DeviceInfo deviceInfo;
        String deviceAddress = this.deviceAddress;
        DeviceInfoManager deviceInfoManager = this.deviceInfoManager;
        // Types 1, 2 and 3 return battery, version and upgrade info. A known type returns true
        // even when no device record exists, and in that case the callback is not called. Any
        // other type returns false.
        switch (type) {
            case 3:
                deviceInfo = deviceInfoManager.getDeviceInfo(deviceAddress);
                if (deviceInfo != null) {
                    callback.onResult(requestId, deviceInfo.getUpgradeInfo());
                    break;
                }
                break;
            case 2:
                deviceInfo = deviceInfoManager.getDeviceInfo(deviceAddress);
                if (deviceInfo != null) {
                    callback.onResult(requestId, deviceInfo.getVersionInfo());
                    break;
                }
                break;
            case 1:
                deviceInfo = deviceInfoManager.getDeviceInfo(deviceAddress);
                if (deviceInfo != null) {
                    callback.onResult(requestId, deviceInfo.getBatteryInfo());
                    break;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    public final boolean isUpgrading() {
        synchronized (this.lock) {
            if (this.upgradeWorker != null) {
                return true;
            }
            BtLog.logInfoWithMac("HeadSetProcessor", "Upgrade is not going for device", this.deviceAddress);
        }
        return false;
    }

    public final boolean startUpgrade(SectionIndex sectionIndex, UpgradeListener listener) {
        // A missing file is rejected before the lock is taken, so it never creates a task or a
        // thread.
        if (!sectionIndex.file.exists()) {
            BtLog.logInfo("HeadSetProcessor", "File is not valid when start upgrade.");
            return false;
        }
        BtLog.logDebug("HeadSetProcessor", "startUpgrade: " + (sectionIndex != null ? sectionIndex.toString() : "null"));
        synchronized (this.lock) {
            if (this.upgradeWorker == null) {
                // The thread is created once and reused for every file until onFinished quits it.
                if (this.workerThread == null) {
                    HandlerThread thread = new HandlerThread("HeadSetProcessor", 10);
                    this.workerThread = thread;
                    thread.start();
                }
                this.upgradeWorker = new ConnectStateTask(this.workerThread.getLooper(), this.deviceAddress, this.coreService, listener);
                // A return of true only means the task was started; the outcome arrives later
                // through the listener.
                this.upgradeWorker.begin(sectionIndex, this.lastStatus);
                return true;
            }
            BtLog.logInfoWithMac("HeadSetProcessor", "Upgrade is going for device", this.deviceAddress);
            return false;
        }
    }

    public final boolean startUpgradeFiles(List<SectionIndex> upgradeFiles, UpgradeCallback upgradeCallback) {
        // Each call resets the queue and the byte counters; for example, files of 100, 200 and 300
        // bytes where the 200 one is missing give two pending entries and totalBytes 400.
        this.pendingFiles = new ArrayList<>();
        this.totalBytes = 0L;
        this.doneBytes = 0L;
        for (SectionIndex file : upgradeFiles) {
            if (!file.file.exists()) {
                BtLog.logInfo("HeadSetProcessor", "File is not valid when start upgrade.");
            } else {
                this.pendingFiles.add(file);
                this.totalBytes += file.getTotalCompressedSize();
            }
        }
        if (this.pendingFiles.isEmpty()) {
            BtLog.logInfoWithMac("HeadSetProcessor", "There's no valid files for device", this.deviceAddress);
            return false;
        }
        BtLog.logLazy("HeadSetProcessor", new EarphoneLogSupplier(16, this));
        this.cancelled = false;
        DeviceInfo deviceInfo = this.deviceInfoManager.getDeviceInfo(this.deviceAddress);
        if (deviceInfo != null) {
            // Without a device record, the previous upgradeInfoList stays in place.
            this.upgradeInfoList = deviceInfo.getUpgradeInfo();
        }
        // The caller's callback is held weakly, so progress and finish reports are skipped once it
        // has been collected.
        this.callbackRef = new WeakReference<>(upgradeCallback);
        // Files are upgraded from the end of the list backwards.
        int lastIndex = this.pendingFiles.size() - 1;
        return startUpgrade(this.pendingFiles.get(lastIndex), this.upgradeListener);
    }

    /**
     * Receives task events: a start, the bytes processed in the current file, and the final status
     * of a section.
     */
    public interface UpgradeListener {
        void onFinished(String deviceAddress, SectionIndex sectionIndex, int status);

        void onProgress(int bytesProcessed, String deviceAddress);

        void onStart(String deviceAddress);
    }
}
