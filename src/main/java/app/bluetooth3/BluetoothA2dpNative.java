/*
 * Invokes BluetoothA2dp methods by name through OptionalLookup.lookupWithArgs, always passing the
 * device as one BluetoothDevice argument, and maps a null result to a default: false for connect
 * and disconnect, -1 for the policy query. Each result is logged with the device only when debug
 * logging is enabled.
 */
package app.bluetooth3;

import lookup.OptionalLookup;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;

import app.device2.BtLog;

import com.oplus.melody.common.util.LogUtil2;

public final class BluetoothA2dpNative {
    public static boolean connect(BluetoothA2dp bluetoothA2dp, BluetoothDevice device) {
        Boolean ret = (Boolean) OptionalLookup.lookupWithArgs(bluetoothA2dp, "connect",
                new Class[]{BluetoothDevice.class}, new Object[]{device});
        if (LogUtil2.isDebugEnabled()) {
            BtLog.logDebug("BluetoothA2dpNative", "connect ret=" + ret + " device=" + device);
        }
        return ret != null && ret;
    }

    public static boolean disconnect(BluetoothA2dp bluetoothA2dp, BluetoothDevice device) {
        Boolean ret = (Boolean) OptionalLookup.lookupWithArgs(bluetoothA2dp, "disconnect",
                new Class[]{BluetoothDevice.class}, new Object[]{device});
        if (LogUtil2.isDebugEnabled()) {
            BtLog.logDebug("BluetoothA2dpNative", "disconnect ret=" + ret + " device=" + device);
        }
        return ret != null && ret;
    }

    /**
     * Reads the profile's getConnectionPolicy value despite the method name; callers see -1
     * whenever the lookup yields null.
     */
    public static int getPriority(BluetoothA2dp bluetoothA2dp, BluetoothDevice device) {
        Integer ret = (Integer) OptionalLookup.lookupWithArgs(bluetoothA2dp,
                "getConnectionPolicy", new Class[]{BluetoothDevice.class}, new Object[]{device});
        if (LogUtil2.isDebugEnabled()) {
            BtLog.logDebug("BluetoothA2dpNative", "getPriority ret=" + ret + " device=" + device);
        }
        return ret != null ? ret : -1;
    }
}
