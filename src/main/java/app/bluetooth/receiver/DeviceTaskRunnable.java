/*
 * Runs one of three device tasks picked by type. Type 0 sets the LE/BR switch on the DeviceInfo to
 * false. Type 1 looks up the stored earphone by the device address and reports a noise reduction
 * click for it. Every other type gets the spatial type for the address, asks EarphoneRepository2
 * to query status asynchronously with it, and logs the pair.
 */
package app.bluetooth.receiver;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

import app.ai.helpers.SpatialUtils;
import app.feature.FeatureType;
import app.util.SharedUtils;

public final class DeviceTaskRunnable implements Runnable {
    public final DeviceInfo device;
    public final int type;

    public DeviceTaskRunnable(int type, DeviceInfo device) {
        this.type = type;
        this.device = device;
    }

    @Override
    public void run() {
        int spatialType;
        int type = this.type;
        // Type 0 is handled last, once both checks have failed.
        if (type != 0) {
            if (type != 1) {
                // The spatial type found here is also the first argument to the status query on
                // the next line.
                spatialType = SpatialUtils.getSpatialType(this.device.getDeviceAddress(), true);
                EarphoneRepository2.getInstance().queryStatusAsync(spatialType, this.device.getDeviceAddress());
                LogUtils.debug("ZendeDexManager", "setHeadSetZendeDexEnable, address = " + this.device.getDeviceAddress() + ", spatialType = " + spatialType);
                return;
            }
            EarphoneDTO earphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(this.device.getDeviceAddress());
            // An address with no stored earphone record is skipped and nothing is reported.
            if (earphoneByAddress == null) {
                return;
            }
            FeatureType featureType = FeatureType.NOISE_REDUCE;
            // The click is reported under id 39 with the earphone's product id, MAC address and
            // display name.
            SharedUtils.trackFunClick(39, earphoneByAddress.getProductId(), earphoneByAddress.getMacAddress(), EarphoneUtils.getDeviceName(earphoneByAddress), "2");
            return;
        }
        this.device.setLeBrSwitch(false);
    }
}
