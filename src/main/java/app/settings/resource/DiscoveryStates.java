package app.settings.resource;

import com.oplus.melody.common.data.BtEventData;

/**
 * The discovery dialog states of a resource config, one per step from init to connected or
 * error; any of them may be absent (null). minVersion is the config's version.
 */
public class DiscoveryStates extends BtEventData {
    private int minVersion;
    private ConnectedState initState;
    private ConnectedState readyState;
    private ConnectedState pairingState;
    private ConnectedState connectingState;
    private ConnectedState connectedState;
    private ConnectedState backConnectedState;
    private ConnectedState errorState;

    public int getMinVersion() {
        return this.minVersion;
    }

    public ConnectedState getInitState() {
        return this.initState;
    }

    public ConnectedState getReadyState() {
        return this.readyState;
    }

    public ConnectedState getPairingState() {
        return this.pairingState;
    }

    public ConnectedState getConnectingState() {
        return this.connectingState;
    }

    public ConnectedState getConnectedState() {
        return this.connectedState;
    }

    public ConnectedState getBackConnectedState() {
        return this.backConnectedState;
    }

    public ConnectedState getErrorState() {
        return this.errorState;
    }
}
