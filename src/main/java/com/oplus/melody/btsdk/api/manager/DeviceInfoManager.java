package com.oplus.melody.btsdk.api.manager;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import app.async.BluetoothHelper;
import app.mapper.WhitelistManager;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.BooleanUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one DeviceInfo per headset address for the whole app. Holder, SingletonHolder and
 * InstanceHolder all hold the one instance.
 */
public final class DeviceInfoManager {
    private final Map<String, DeviceInfo> devices = new ConcurrentHashMap<>();

    private DeviceInfoManager() {
    }

    public static final class Holder {
        public static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
        public static final DeviceInfoManager instance = INSTANCE;

        private Holder() {
        }
    }

    public static final class SingletonHolder {
        public static final DeviceInfoManager INSTANCE = Holder.INSTANCE;

        private SingletonHolder() {
        }
    }

    public static final class InstanceHolder {
        public static final DeviceInfoManager INSTANCE = Holder.INSTANCE;

        private InstanceHolder() {
        }
    }

    /** The info of address; null when the headset is not known. */
    public DeviceInfo getDeviceInfo(String address) {
        return TextUtils.isEmpty(address) ? null : devices.get(address);
    }

    public DeviceInfo getDeviceInfo(BluetoothDevice device) {
        return device == null ? null : getDeviceInfo(device.getAddress());
    }

    public DeviceInfo getDeviceInfoByAddress(String address) {
        return getDeviceInfo(address);
    }

    /**
     * The info of device, created when the headset is not known yet with its Bluetooth name and
     * the product id of the whitelist entry of that name (hex, as the whitelist writes it); null
     * for no device.
     */
    public DeviceInfo obtainDeviceInfo(BluetoothDevice device) {
        if (device == null || TextUtils.isEmpty(device.getAddress())) {
            return null;
        }
        return devices.computeIfAbsent(device.getAddress(), address -> {
            DeviceInfo info = new DeviceInfo();
            info.setDeviceAddress(address);
            info.setDevice(device);
            String name = BluetoothHelper.INSTANCE.getDeviceName(device);
            info.setDeviceName(name);
            WhitelistConfigDTO config = BooleanUtils.findConfig(WhitelistManager.SingletonHolder.INSTANCE.getWhitelistConfigList(), null, name);
            if (config != null && !TextUtils.isEmpty(config.getId())) {
                info.setProductId(Integer.parseInt(config.getId(), 16));
            }
            return info;
        });
    }

    public void addDevice(BluetoothDevice device) {
        obtainDeviceInfo(device);
    }

    /** Stores device as the current Bluetooth object of its headset, when the headset is known. */
    public void updateDevice(BluetoothDevice device) {
        DeviceInfo info = getDeviceInfo(device);
        if (info != null) {
            info.setDevice(device);
        }
    }

    public ArrayList<DeviceInfo> getDeviceInfoList() {
        return new ArrayList<>(devices.values());
    }

    public ArrayList<DeviceInfo> getDeviceList() {
        return getDeviceInfoList();
    }
}
