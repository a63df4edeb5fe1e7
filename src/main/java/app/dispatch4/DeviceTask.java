/*
 * Runs one Bluetooth device job on the stored address, chosen by type. The jobs are a
 * noise-reduction click analytics event, sending host-triangle state to the Bluetooth service,
 * clearing a pending bond entry, resetting a cached LE Audio device and publishing its new connect
 * state, or asking the connection manager to disconnect. Each case works only through shared
 * singletons and returns after its single action. The task holds no state beyond its address and
 * type.
 */
package app.dispatch4;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.os.Bundle;

import meltetec.DeviceCache;
import app.bluetooth.leaudio.LeAudioDeviceManager;
import app.bluetooth6.BtServiceHelper;
import app.debug.messages.ToggleLogSupplier;
import app.device2.BtLog;
import app.feature.FeatureType;
import app.util.SharedUtils;

import com.oplus.melody.btsdk.api.data.BluetoothReceiveData;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.settinglib.LeDevice;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.AudioFocusManager;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The type picks the action run for the stored address; a type not listed does nothing.
 */
public final class DeviceTask implements Runnable {
    public final String address;
    public final int type;

    public DeviceTask(String str, int i) {
        this.type = i;
        this.address = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The music-active flag stays 0 unless audio is playing, and it is reused as the boolean
        // passed to the log supplier.
        int i = 0;
        String str = this.address;
        switch (this.type) {
            case 0:
                EarphoneDTO earphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(str);
                // A missing earphone gives a null product id instead of an exception. The track
                // info call is also handed the possibly null DTO.
                String productId = earphoneByAddress != null ? earphoneByAddress.getProductId() : null;
                String productInfo = EarphoneUtils.getTrackInfo(earphoneByAddress);
                FeatureType featureType = FeatureType.NOISE_REDUCE;
                // Event 89 with tag "10" marks this click source apart from the sibling tasks,
                // which send the same event with "11" and "12".
                SharedUtils.trackFunClick(89, productId, str, productInfo, "10");
                return;
            case 1:
                Bundle bundle = new Bundle();
                // Marks the triangle info as a manual occupation. The music flag below is 1 when
                // AudioManager reports active music. It is 0 when no music is active or when no
                // AudioManager is held.
                bundle.putInt("param_host_triangle_is_occupy_manual", 1);
                AudioManager audioManager = AudioFocusManager.SingletonHolder.INSTANCE.audioManager;
                if (audioManager != null && audioManager.isMusicActive()) {
                    i = 1;
                }
                bundle.putInt("param_host_triangle_is_music_active", i);
                LogUtil2.logLazy("SyncExecutor", new ToggleLogSupplier(7, i != 0));
                BtServiceHelper.sendHostTriangleInfo(AppContext.application, str, bundle);
                return;
            case 2:
                DeviceCache.INSTANCE.getMPendingBondAddress().remove(str);
                return;
            case 3:
                LeAudioDeviceManager leAudioDeviceManager = LeAudioDeviceManager.SingletonHolder.INSTANCE;
                // An invalid address is only logged, and no device lookup or state change follows.
                if (!BluetoothAdapter.checkBluetoothAddress(str)) {
                    BtLog.logWarningWithMac("m_bt_le.LeAudioDeviceManager", "resetLeDevice addr is error, ", str);
                } else {
                    LeDevice leDevice = leAudioDeviceManager.getLeDevice(str);
                    if (leDevice != null) {
                        BtLog.logVerbose("m_bt_le.LeAudioDeviceManager", "resetLeDevice, remove " + leDevice);
                        ConcurrentHashMap<String, LeDevice> concurrentHashMap = leAudioDeviceManager.devices;
                        String mainAddress = leDevice.getMainAddress();
                        // ConcurrentHashMap throws on a null key, so a null main address is
                        // replaced by the empty string before the remove.
                        if (mainAddress == null) {
                            mainAddress = "";
                        }
                        concurrentHashMap.remove(mainAddress);
                        LeAudioDeviceManager.removeDevice(leDevice.getMainAddress());
                        DeviceInfo deviceInfo = DeviceInfoManager.SingletonHolder.INSTANCE.getDeviceInfo(leDevice.getMainAddress());
                        if (deviceInfo != null) {
                            BtLog.logVerbose("m_bt_le.LeAudioDeviceManager", "resetLeDevice.setDeviceLeAudioConnectState " + leDevice);
                            // State 3 is written for the main address, and also for the sub
                            // address when that is a valid MAC. A single update with code 1048596
                            // then carries the device info to listeners.
                            deviceInfo.setDeviceLeAudioConnectState(3);
                            if (BluetoothAdapter.checkBluetoothAddress(leDevice.getSubAddress())) {
                                deviceInfo.setDeviceLeAudioConnectState(leDevice.getSubAddress(), 3);
                            }
                            HeadsetCoreService.SingletonHolder.INSTANCE.dispatchData(new BluetoothReceiveData<>(1048596, deviceInfo));
                        }
                    }
                }
                return;
            case 4:
                HeadsetCoreService.SingletonHolder.INSTANCE.connectionManager.disconnect(str);
                return;
        }
    }
}
