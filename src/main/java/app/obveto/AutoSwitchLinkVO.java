/*
 * Holds an earphone's MAC address, connection state and switch status, copied from an EarphoneDTO
 * at construction, so later reassignments on the DTO do not show here.
 */
package app.obveto;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

public class AutoSwitchLinkVO extends BtEventData {
    private static final String TAG = "AutoSwitchLinkVO";
    private String mAddress;
    private int mConnectionState = 0;
    /**
     * The defaults of 0 and -1 are always replaced, because the constructor reads both values from
     * the DTO.
     */
    private int mObveToSwitchStatus = -1;

    public AutoSwitchLinkVO(final EarphoneDTO earphoneDTO) {
        this.mConnectionState = earphoneDTO.getConnectionState();
        this.mObveToSwitchStatus = earphoneDTO.getObveToSwitchStatus();
        this.mAddress = earphoneDTO.getMacAddress();
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getConnectionState() {
        return this.mConnectionState;
    }

    /**
     * Only a status of 1 counts as opened; -1, 0 and any other value count as closed.
     */
    public boolean isObveToSwitchStatusOpened() {
        return this.mObveToSwitchStatus == 1;
    }
}
