/*
 * Scan filter whose result depends on which pairing check the whitelist enables. The share-audio
 * check is tested first and wins when both are set. With neither set, it returns false.
 */
package scan.filter;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.scan.ScanDeviceInfo;
import com.oplus.melody.model.scan.ScanFilter;

import app.async.ShareAudioHelper;
import scan.logs.ScanTwsLogSupplier;
import scan.logs.ScanFilterLogSupplier;

public final class PairingStateFilter implements ScanFilter.Filter {
    @Override // com.oplus.melody.model.scan.ScanFilter.Filter
    public final boolean filter(ScanDeviceInfo scanDeviceInfo, WhitelistConfigDTO whitelistConfigDTO) {
        int pairingState = scanDeviceInfo.getPairingState();
        if (BooleanUtils.checksShareAudioPairing(whitelistConfigDTO)) {
            // States 0 and 1 never match here; any other state matches unless the device is
            // currently sharing audio.
            if (pairingState != 0 && pairingState != 1) {
                if (!ShareAudioHelper.isDeviceSharing(scanDeviceInfo.getBluetoothDevice())) {
                    LogUtil2.debug("PairingStateFilter", new ScanTwsLogSupplier(pairingState, scanDeviceInfo));
                    return true;
                }
                return false;
            }
            return false;
        } else if (BooleanUtils.checksPairingState(whitelistConfigDTO)) {
            // State 1 never matches, and neither do states 0 and 2 for the one listed name. For
            // example, state 2 under another name is logged and returns true.
            if (("OPPO Enco Quiet".equals(scanDeviceInfo.getName()) && (pairingState == 2 || pairingState == 0)) || pairingState == 1) {
                return false;
            }
            LogUtil2.debug("PairingStateFilter", new ScanFilterLogSupplier(pairingState, scanDeviceInfo, 2));
            return true;
        } else {
            return false;
        }
    }
}
