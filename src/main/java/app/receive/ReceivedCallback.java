package app.receive;

import com.oplus.melody.btsdk.api.data.DeviceInfo;

/**
 * Gets the raw data that a connected earphone sent, with the device info known for its address
 * (null when the device is not known).
 */
public interface ReceivedCallback {
    void onReceived(DeviceInfo deviceInfo, byte[] data);
}
