package app.upgrade;

import android.os.Bundle;
import android.os.Handler;

import app.audio.HeadsetUpgradeProcessor;
import app.devicecard.BackgroundTask;
import app.devicecard4.WhitelistRepository;
import app.device2.BtLog;
import app.sections.SectionIndex;
import app.sections.UpgradeCallback;
import app.util.SharedUtils;

import com.oplus.melody.btsdk.api.data.BatteryInfo;
import com.oplus.melody.btsdk.api.data.BluetoothReceiveData;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.UpgradeStateInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.common.data.WhitelistConfigDTO;

import io.packet.Packet;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The btsdk side of a firmware upgrade: the app's upgrade request (1008, a file and its device
 * type) runs on the core service's worker thread (BackgroundTask 3), where the address's
 * HeadsetUpgradeProcessor sends the file to the headset block by block; the earphone's answers to
 * the blocks reach the processor, and its start, progress and end go to the app as the events
 * 1048582, 1048583 and 1048584 with an UpgradeStateInfo. An earbud whose battery is under the
 * product's floor (the whitelist's minOtaBattery) holds the upgrade back: it ends at once with
 * status 16.
 */
public final class UpgradeManager implements UpgradeCallback {
    public static final int EVENT_UPGRADE_START = 1048582;
    public static final int EVENT_UPGRADE_PROGRESS = 1048583;
    public static final int EVENT_UPGRADE_FINISH = 1048584;
    /** Finish status: the upgrade could not start (no file, or one already running). */
    public static final int STATUS_FAILED = 1;
    /** Finish status: an earbud's battery is under the floor. */
    public static final int STATUS_LOW_BATTERY = 16;
    /** The battery floor where the whitelist gives none (the firmware page's default). */
    public static final int DEFAULT_MIN_BATTERY = 30;

    public final Object lock = new Object();
    public final HeadsetCoreService service;
    public final ConcurrentHashMap<String, HeadsetUpgradeProcessor> processors = new ConcurrentHashMap<>();

    public UpgradeManager(HeadsetCoreService service) {
        this.service = service;
    }

    /** The upgrade request of the app's service intent 1008 goes to the worker thread. */
    public void startUpgrade(Bundle extras) {
        UpgradeItem item = new UpgradeItem();
        item.mUpgradeType = extras.getInt("param_upgrade_type");
        item.mUpgradeDeviceType = extras.getInt("param_upgrade_device_type");
        item.mFilePath = extras.getString("param_file_path");
        String address = extras.getString("param_address");
        Handler handler = this.service.handler;
        if (handler != null) {
            handler.post(new BackgroundTask(this, item, address, 3));
        }
    }

    /** Request 1009: the running upgrade of the address stops. */
    public void cancelUpgrade(String address) {
        HeadsetUpgradeProcessor processor = address == null ? null : this.processors.get(address);
        if (processor != null) {
            processor.cancelUpgrade();
        }
    }

    public void applyUpgrade(String address, UpgradeItem item) {
        if (address == null || item == null) {
            return;
        }
        BtLog.logLazy("UpgradeManager", new UpgradeLogSupplier(item, address, 0));
        DeviceInfo deviceInfo = DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(address);
        if (isBatteryLow(deviceInfo)) {
            BtLog.logWarningWithMac("UpgradeManager", "battery under the floor", address);
            notifyState(address, EVENT_UPGRADE_FINISH, 0, STATUS_LOW_BATTERY);
            return;
        }
        HeadsetUpgradeProcessor running = this.processors.get(address);
        List<SectionIndex> files = Collections.singletonList(new SectionIndex(new File(String.valueOf(item.mFilePath)), item.mUpgradeDeviceType));
        // Each upgrade gets a new processor (its byte counts start from zero); one at a time.
        HeadsetUpgradeProcessor processor = new HeadsetUpgradeProcessor(address, this.service);
        if ((running != null && running.isUpgrading()) || !startFiles(processor, address, files)) {
            BtLog.logLazy("UpgradeManager", new UpgradeLogSupplier(item, address, 1));
            notifyState(address, EVENT_UPGRADE_FINISH, 0, STATUS_FAILED);
        }
    }

    private boolean startFiles(HeadsetUpgradeProcessor processor, String address, List<SectionIndex> files) {
        this.processors.put(address, processor);
        return processor.startUpgradeFiles(files, this);
    }

    /** An earphone's answer to an upgrade block, for the processor of its address. */
    public void onUpgradeAnswer(String address, Packet packet) {
        HeadsetUpgradeProcessor processor = address == null ? null : this.processors.get(address);
        if (processor != null) {
            processor.dispatchEvent(packet);
        }
    }

    /** True when an earbud reports a level under the product's floor. */
    public static boolean isBatteryLow(DeviceInfo deviceInfo) {
        List<BatteryInfo> batteries = deviceInfo == null ? null : deviceInfo.getBatteryInfo();
        if (batteries == null) {
            return false;
        }
        WhitelistConfigDTO config = WhitelistRepository.getInstance().matchConfig(SharedUtils.intToBase64Upper(deviceInfo.getProductId()), deviceInfo.getDeviceName());
        int floor = config != null && config.getFunction() != null && config.getFunction().getMinOtaBattery() > 0
                ? config.getFunction().getMinOtaBattery() : DEFAULT_MIN_BATTERY;
        for (BatteryInfo battery : batteries) {
            // Parts 1 and 2 are the earbuds; the box (3) is not upgraded.
            if (battery.mDeviceType != 3 && battery.mLevel < floor) {
                return true;
            }
        }
        return false;
    }

    public static void notifyState(String address, int event, int percent, int finishStatus) {
        UpgradeStateInfo info = new UpgradeStateInfo();
        info.mAddress = address;
        info.mUpgradeState = event;
        info.mUpgradePercent = percent;
        info.mUpgradeFinishStatus = finishStatus;
        HeadsetCoreService.notifyReceiveData(new BluetoothReceiveData<>(event, info));
    }

    @Override
    public void onStart(String address) {
        notifyState(address, EVENT_UPGRADE_START, 0, 0);
    }

    @Override
    public void onProgress(int percent, String address) {
        notifyState(address, EVENT_UPGRADE_PROGRESS, percent, 0);
    }

    @Override
    public void onFinished(int result, String address) {
        notifyState(address, EVENT_UPGRADE_FINISH, 100, result);
    }

    /**
     * One upgrade request: the kind of upgrade, the device part it is for and the file.
     */
    public static final class UpgradeItem {
        public int mUpgradeType;
        public int mUpgradeDeviceType;
        public String mFilePath;
    }
}
