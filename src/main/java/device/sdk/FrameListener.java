package device.sdk;

import com.oplus.melody.btsdk.api.data.DeviceInfo;

/**
 * Receives each complete frame that a device's transceiver has put together.
 */
public interface FrameListener {
    void onFrameReceived(DeviceInfo deviceInfo, byte[] data);
}
