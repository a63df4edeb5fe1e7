/*
 * Scan filter that always returns false for a device that is not bonded. A bonded device returns
 * true when the whitelist marks it as an rlm device, when its pairing state is anything but 1,
 * when its name is in allowedNames, or when its audio is connected. Each true result is logged
 * first.
 */
package scan.filter;

import app.bluetooth.BluetoothController;
import app.devicecard.ConnectCapsuleLogSupplier;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.scan.ScanDeviceInfo;
import com.oplus.melody.model.scan.ScanFilter;

import java.util.Arrays;
import java.util.List;

import scan.logs.ScanFilterLogSupplier;

public final class InPairingFilter implements ScanFilter.Filter {
    /**
     * Names that match even while the pairing state is 1.
     */
    public static final List<String> allowedNames = Arrays.asList("OPPO Enco Quiet", "OPPO Enco W11", "OPPO Enco W31 Lite");

    @Override // com.oplus.melody.model.scan.ScanFilter.Filter
    public final boolean filter(ScanDeviceInfo scanDeviceInfo, WhitelistConfigDTO whitelistConfigDTO) {
        if (BluetoothController.getInstance().isBonded(scanDeviceInfo.getBluetoothDevice())) {
            if (BooleanUtils.isRlmDevice(whitelistConfigDTO)) {
                LogUtil2.info("InParingListFilter", "filter by rlm!! addr=" + LogUtil2.maskAddress(scanDeviceInfo.getAddress()));
                return true;
            }
            int pairingState = scanDeviceInfo.getPairingState();
            if (pairingState != 1 || allowedNames.contains(scanDeviceInfo.getName())) {
                LogUtil2.debug("InParingListFilter", new ScanFilterLogSupplier(pairingState, scanDeviceInfo, 1));
                return true;
            }
            // Reached only for pairing state 1 with a name outside allowedNames.
            if (BluetoothController.getInstance().isAudioConnected(scanDeviceInfo.getBluetoothDevice())) {
                LogUtil2.debug("InParingListFilter", new ConnectCapsuleLogSupplier(scanDeviceInfo, 6));
                return true;
            }
            return false;
        }
        return false;
    }
}
