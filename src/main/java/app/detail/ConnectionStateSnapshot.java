/*
 * Captures an earphone's MAC address, connection state, headset connection state and SPP support
 * once, at construction, into final fields. The values then stay fixed as a BtEventData payload
 * even if the earphone object changes later.
 */
package app.detail;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

public final class ConnectionStateSnapshot extends BtEventData {
    private final String mAddress;
    private final int mConnectionState;
    private final int mHeadsetConnectionState;
    private final boolean mIsSpp;

    /**
     * Reads all four values from the given earphone. A null earphone throws before any field is
     * set.
     */
    public ConnectionStateSnapshot(EarphoneDTO earphone) {
        this.mConnectionState = earphone.getConnectionState();
        this.mHeadsetConnectionState = earphone.getHeadsetConnectionState();
        this.mIsSpp = earphone.isSupportSpp();
        this.mAddress = earphone.getMacAddress();
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getConnectionState() {
        return this.mConnectionState;
    }

    public int getHeadsetConnectionState() {
        return this.mHeadsetConnectionState;
    }

    public boolean getIsSpp() {
        return this.mIsSpp;
    }
}
