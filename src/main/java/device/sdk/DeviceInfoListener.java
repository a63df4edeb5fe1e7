package device.sdk;

import com.oplus.melody.btsdk.api.data.DeviceInfo;

import io.packet.Packet;

/**
 * Callbacks for raw received data and for device info requests tied to a packet.
 */
public interface DeviceInfoListener {

    /**
     * 数据接收回调
     *
     * @param data 数据
     */
    void onDataReceived(byte[] data);

    /**
     * 数据请求回调
     *
     * @param deviceInfo 设备信息
     * @param packet     数据包
     */
    void requestDeviceInfo(DeviceInfo deviceInfo, Packet packet);

}
