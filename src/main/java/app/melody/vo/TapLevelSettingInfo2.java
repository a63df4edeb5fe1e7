/*
 * Carries a copy of an earphone's tap-level setting and default values, connection state and MAC
 * address, read from an EarphoneDTO when constructed. The fields have getters only, so later
 * changes to the DTO are not reflected here.
 */
package app.melody.vo;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

public class TapLevelSettingInfo2 extends BtEventData {
    private static final String TAG = "TapLevelSettingInfoVO";
    private String mAddress;
    private int mConnectionState;
    private int mDefaultValue;
    private int mSettingValue;

    /**
     * The DTO must not be null; each value is read from it once, here.
     */
    public TapLevelSettingInfo2(EarphoneDTO earphoneDTO) {
        this.mSettingValue = earphoneDTO.getTapLevelSettingValue();
        this.mDefaultValue = earphoneDTO.getTapLevelDefaultValue();
        this.mConnectionState = earphoneDTO.getConnectionState();
        this.mAddress = earphoneDTO.getMacAddress();
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getConnectionState() {
        return this.mConnectionState;
    }

    public int getDefaultValue() {
        return this.mDefaultValue;
    }

    public int getSettingValue() {
        return this.mSettingValue;
    }
}
