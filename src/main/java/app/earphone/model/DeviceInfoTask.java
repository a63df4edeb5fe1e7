/*
 * Runs one of two actions for a DeviceInfo captured at construction. Type 0 looks up the earphone
 * by the device address and records a click-tracking event with its product id, MAC address and
 * track label. Any other type writes a verbose log line with the masked name and address plus the
 * device's LE Audio status. Each run queries the repository and Bluetooth state afresh, not when
 * the task is built.
 */
package app.earphone.model;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

import app.feature.FeatureType;

import app.device2.BtLog;
import app.bluetooth8.BluetoothUtil;
import app.util.SharedUtils;

public final class DeviceInfoTask implements Runnable {

    /**
     * Type 0 selects the tracking branch; every other value logs.
     */
    public final int type;

    /**
     * Both branches dereference this, so it must be non-null.
     */
    public final DeviceInfo deviceInfo;


    public DeviceInfoTask(int id, DeviceInfo deviceInfo){
        this.type = id;
        this.deviceInfo = deviceInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DeviceInfo deviceInfo;
        DeviceInfo deviceInfo2;
        switch (this.type) {
            case 0:
                deviceInfo = this.deviceInfo;
                // Returns null when the repository knows no earphone at this address, and then
                // nothing is tracked.
                EarphoneDTO earphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(deviceInfo.getDeviceAddress());
                if (earphoneByAddress != null) {
                    String productId = earphoneByAddress.getProductId();
                    String macAddress = earphoneByAddress.getMacAddress();
                    String trackingLabel = EarphoneUtils.getTrackInfo(earphoneByAddress);
                    FeatureType featureType = FeatureType.NOISE_REDUCE;
                    // The event code 39 and the trailing "1" are passed through as they are;
                    // featureType above is not part of this call.
                    SharedUtils.trackFunClick(39, productId, macAddress, trackingLabel, "1");
                    return;
                }
                return;
            default:
                deviceInfo2 = this.deviceInfo;
                String deviceName = deviceInfo2.getDeviceName();
                LogUtil2.LogConfig logConfig = BtLog.tagFormatter;
                // The name and address are masked before logging. The two LE checks run at log
                // time and so show the state at that moment.
                BtLog.logVerbose("DeviceInfoManager",
                        "m_bt_le.addDeviceInfo, name = " + LogUtil2.maskName(deviceName) + ", addr = "
                        + LogUtil2.maskAddress(deviceInfo2.getDeviceAddress()) + ", isLeDevice = "
                        + BluetoothUtil.isLeAudioDevice(deviceInfo2.getDevice())
                        + ", isLeOpen = " + BluetoothUtil.isLeAudioOpen(deviceInfo2.getDeviceAddress()));
                return;

        }
    }


}
