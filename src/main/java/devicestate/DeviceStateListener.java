package devicestate;

import com.oplus.melody.btsdk.api.data.DeviceInfo;

/**
 * Told when a device link changes state, e.g. state 3 when the link is gone.
 */
public interface DeviceStateListener {
    void onStateChanged(DeviceInfo deviceInfo, int state, int reason, boolean isSystemConnectChange);
}
