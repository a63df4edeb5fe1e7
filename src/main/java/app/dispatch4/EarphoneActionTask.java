/*
 * Runs one earphone job on the stored address, selected by type. The jobs are a click analytics
 * event, Bluetooth service messages with codes 1073, 1072 and 1053, a data collection report gated
 * by two preference flags, removing the device from the earphone repository, or turning off a
 * function when LE Audio is open. Each service-message case builds its intent from the application
 * context, adds the address under param_address and sends it through the same helper.
 */
package app.dispatch4;

import android.content.Intent;

import app.ai.helpers.MelodyPreferences2;
import app.bluetooth5.BluetoothService2;
import app.bluetooth6.BtServiceHelper;
import datacollect.DataCollectRepository;
import app.feature.FeatureType;
import app.util.SharedUtils;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

public final class EarphoneActionTask implements Runnable {
    public final String address;
    public final int type;

    public EarphoneActionTask(String str, int i) {
        this.type = i;
        this.address = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.address;
        switch (this.type) {
            case 0:
                EarphoneDTO earphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(str);
                String productId = earphoneByAddress != null ? earphoneByAddress.getProductId() : null;
                String productInfo = EarphoneUtils.getTrackInfo(earphoneByAddress);
                FeatureType featureType = FeatureType.NOISE_REDUCE;
                // Tag "11" marks this source apart from the otherwise identical events sent by
                // DeviceTask and EarphoneNotifyTask.
                SharedUtils.trackFunClick(89, productId, str, productInfo, "11");
                return;
            case 1:
                // The cast requires the application object to be a MelodyApplication; any other
                // type throws ClassCastException here.
                MelodyApplication melodyApplication = (MelodyApplication) AppContext.application;
                Intent intent = BtServiceHelper.createServiceIntent(1073, melodyApplication);
                intent.putExtra("param_address", str);
                BtServiceHelper.sendServiceMessage(melodyApplication, intent);
                return;
            case 2:
                MelodyApplication melodyApplication2 = (MelodyApplication) AppContext.application;
                Intent intent2 = BtServiceHelper.createServiceIntent(1072, melodyApplication2);
                intent2.putExtra("param_address", str);
                // Only the 1072 message carries a screen-off broadcast delay, which is set to 10.
                intent2.putExtra("screen_off_broadcast_delay_time", 10);
                BtServiceHelper.sendServiceMessage(melodyApplication2, intent2);
                return;
            case 3:
                EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(str);
                boolean reportDeviceInfo = MelodyPreferences2.shouldReportDeviceInfo();
                DataCollectRepository dataCollectRepository = DataCollectRepository.DEFAULT;
                // Device info is saved under two keys: 8 holds the fields joined by "|" and 9
                // holds the track info. Both calls receive the DTO even when the lookup returned
                // null.
                if (reportDeviceInfo) {
                    String joinedInfo = EarphoneUtils.joinInfo(earphone, "|");
                    DataCollectRepository.saveDataAsync(8, 1, joinedInfo);
                    DataCollectRepository.saveDataAsync(9, 1, EarphoneUtils.getTrackInfo(earphone));
                }
                // Product reporting needs both the preference and a found earphone. A color id of
                // -1 sends only the product id under key 6; any other color id is also saved under
                // key 7.
                if (MelodyPreferences2.shouldReportProductInfo() && earphone != null) {
                    String earphoneProductId = earphone.getProductId();
                    DataCollectRepository.saveDataAsync(6, 1, earphoneProductId);
                    if (earphone.getColorId() != -1) {
                        DataCollectRepository.saveDataAsync(7, 1, String.valueOf(earphone.getColorId()));
                    }
                }
                return;
            case 4:
                MelodyApplication melodyApplication3 = (MelodyApplication) AppContext.application;
                Intent intent3 = BtServiceHelper.createServiceIntent(1053, melodyApplication3);
                intent3.putExtra("param_address", str);
                BtServiceHelper.sendServiceMessage(melodyApplication3, intent3);
                return;
            case 5:
                EarphoneRepository2.getInstance().removeDevice(str);
                return;
            // Every type outside 0 to 5 runs this LE Audio check.
            default:
                int flag = BluetoothService2.defaultFlag;
                BluetoothService2 service = BluetoothService2.ServiceLocator.getInstance();
                // setFunction(false) runs only when a service instance exists and isLeAudioOpen returns
                // true. Otherwise the task does nothing.
                if (service != null && service.isLeAudioOpen(str)) {
                    LogUtil2.logDebug("m_spp_le.LeAudioConnectSppManager", "directDisconnectSpp, addr: " + LogUtil2.maskAddress(str));
                    EarphoneRepository2.getInstance().setFunction(str, false);
                    return;
                }
                return;
        }
    }
}
