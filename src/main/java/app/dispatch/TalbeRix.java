/*
 * Immutable snapshot of one earphone's MAC address, connection state and long-power mode, taken
 * from an EarphoneDTO when constructed and exposed as BtEventData.
 */
package app.dispatch;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

public class TalbeRix extends BtEventData {
    private final String mAddress;
    private final boolean mConnected;
    private final boolean mLongPowerModeEnable;

    public TalbeRix(EarphoneDTO earphoneDTO) {
        this.mAddress = earphoneDTO.getMacAddress();
        boolean enabled = true;
        // Only connection state 2 counts as connected.
        this.mConnected = earphoneDTO.getConnectionState() == 2;
        // Only a long-power status of exactly 1 gives true; 0 or any other value gives false.
        // isSavePowerModeEnable returns this value.
        this.mLongPowerModeEnable = earphoneDTO.getLongPowerModeStatus() != 1 ? false : enabled;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public boolean isConnected() {
        return this.mConnected;
    }

    public boolean isSavePowerModeEnable() {
        return this.mLongPowerModeEnable;
    }
}
