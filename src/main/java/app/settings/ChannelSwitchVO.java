/*
 * Copies four values from an EarphoneDTO into final fields at construction: the address, the
 * connection state, the wear detection status and the channel switch flag. The result is a
 * BtEventData, and later changes to the DTO do not reach an existing instance.
 */
package app.settings;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

public class ChannelSwitchVO extends BtEventData {
    private static final String TAG = "ChannelSwitchVO";
    private final String mAddress;
    private final int mConnectionState;
    private final boolean mChannelSwitchOn;
    private final int mWearDetectionStatus;

    public ChannelSwitchVO(EarphoneDTO earphoneDTO) {
        boolean isChannelSwitchOn = EarphoneUtils.isChannelSwitchOn(earphoneDTO);

        mChannelSwitchOn = isChannelSwitchOn;
        // A null DTO fails here at the latest, since getWearDetectionStatus is called on it
        // directly.
        int wearDetectionStatus = earphoneDTO.getWearDetectionStatus();
        mWearDetectionStatus = wearDetectionStatus;
        int connectionState = earphoneDTO.getConnectionState();
        mConnectionState = connectionState;
        String macAddress = earphoneDTO.getMacAddress();
        mAddress = macAddress;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public int getWearDetectionStatus() {
        return mWearDetectionStatus;
    }

    public boolean isChannelSwitchOn() {
        return mChannelSwitchOn;
    }
}
