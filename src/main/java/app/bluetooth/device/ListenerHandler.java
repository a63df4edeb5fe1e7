/*
 * Delivers link state changes to each DeviceStateListener registered on the owning
 * DeviceInteractionBase, on the looper given at construction. Each message carries a
 * BluetoothConnection in obj, and for some codes an argument in arg1; the code picks the state
 * number passed on. The owner's listener set is a CopyOnWriteArraySet, so each dispatch loop walks
 * a snapshot, and listeners added during a dispatch are not called for the current message.
 */
package app.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.earphone.BluetoothConnection;
import devicestate.DeviceStateListener;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerHandler extends Handler {
    /**
     * Its listeners set is read again on every message, so registrations made between messages
     * take effect on the next one.
     */
    public final DeviceInteractionBase owner;

    public ListenerHandler(DeviceInteractionBase owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        DeviceInfo deviceInfo;
        super.handleMessage(msg);
        int what = msg.what;
        DeviceInteractionBase deviceInteractionBase = this.owner;
        switch (what) {
            case 101: {
                BluetoothConnection connection = (BluetoothConnection) msg.obj;
                for (DeviceStateListener listener : (CopyOnWriteArraySet<DeviceStateListener>) deviceInteractionBase.listeners) {
                    // A null connection gives a null DeviceInfo and false for the last argument; a
                    // link without a device is looked up with an empty address, once per listener.
                    if (connection == null) {
                        deviceInfo = null;
                    } else {
                        DeviceInfoManager deviceInfoManager = DeviceInfoManager.Holder.INSTANCE;
                        BluetoothDevice bluetoothDevice = connection.device;
                        deviceInfo = deviceInfoManager.getDeviceInfo(bluetoothDevice == null ? "" : bluetoothDevice.getAddress());
                    }
                    listener.onStateChanged(deviceInfo, 3, 0, connection != null && connection.isSppOverGatt);
                }
                return;
            }
            case 102: {
                BluetoothConnection connection = (BluetoothConnection) msg.obj;
                for (DeviceStateListener listener : (CopyOnWriteArraySet<DeviceStateListener>) deviceInteractionBase.listeners) {
                    if (connection == null) {
                        deviceInfo = null;
                    } else {
                        DeviceInfoManager deviceInfoManager = DeviceInfoManager.Holder.INSTANCE;
                        BluetoothDevice bluetoothDevice = connection.device;
                        deviceInfo = deviceInfoManager.getDeviceInfo(bluetoothDevice == null ? "" : bluetoothDevice.getAddress());
                    }
                    listener.onStateChanged(deviceInfo, 1, 0, connection != null && connection.isSppOverGatt);
                }
                return;
            }
            case 103: {
                BluetoothConnection connection = (BluetoothConnection) msg.obj;
                int arg1 = msg.arg1;
                for (DeviceStateListener listener : (CopyOnWriteArraySet<DeviceStateListener>) deviceInteractionBase.listeners) {
                    if (connection == null) {
                        deviceInfo = null;
                    } else {
                        DeviceInfoManager deviceInfoManager = DeviceInfoManager.Holder.INSTANCE;
                        BluetoothDevice bluetoothDevice = connection.device;
                        deviceInfo = deviceInfoManager.getDeviceInfo(bluetoothDevice == null ? "" : bluetoothDevice.getAddress());
                    }
                    listener.onStateChanged(deviceInfo, 3, arg1, connection != null && connection.isSppOverGatt);
                }
                return;
            }
            case 104: {
                BluetoothConnection connection = (BluetoothConnection) msg.obj;
                int arg1 = msg.arg1;
                for (DeviceStateListener listener : (CopyOnWriteArraySet<DeviceStateListener>) deviceInteractionBase.listeners) {
                    if (connection == null) {
                        deviceInfo = null;
                    } else {
                        DeviceInfoManager deviceInfoManager = DeviceInfoManager.Holder.INSTANCE;
                        BluetoothDevice bluetoothDevice = connection.device;
                        deviceInfo = deviceInfoManager.getDeviceInfo(bluetoothDevice == null ? "" : bluetoothDevice.getAddress());
                    }
                    listener.onStateChanged(deviceInfo, 5, arg1, connection != null && connection.isSppOverGatt);
                }
                return;
            }
            case 105: {
                BluetoothConnection connection = (BluetoothConnection) msg.obj;
                for (DeviceStateListener listener : (CopyOnWriteArraySet<DeviceStateListener>) deviceInteractionBase.listeners) {
                    if (connection == null) {
                        deviceInfo = null;
                    } else {
                        DeviceInfoManager deviceInfoManager = DeviceInfoManager.Holder.INSTANCE;
                        BluetoothDevice bluetoothDevice = connection.device;
                        deviceInfo = deviceInfoManager.getDeviceInfo(bluetoothDevice == null ? "" : bluetoothDevice.getAddress());
                    }
                    listener.onStateChanged(deviceInfo, 2, 0, connection != null && connection.isSppOverGatt);
                }
                return;
            }
            default:
                return;
        }
    }
}
