/*
 * Reflectively calls connect, disconnect and getConnectionPolicy on a BluetoothHeadset via
 * OptionalLookup.lookupWithArgs, with the device as the sole BluetoothDevice argument. A null
 * lookup result becomes false for the two boolean calls and -1 for the integer call, and the raw
 * result is logged only while debug logging is on.
 */
package app.bluetooth3;

import lookup.OptionalLookup;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import app.device2.BtLog;

import com.oplus.melody.common.util.LogUtil2;

public final class BluetoothHeadsetNative {
    public static boolean connect(BluetoothHeadset headset, BluetoothDevice device) {
        Boolean ret = (Boolean) OptionalLookup.lookupWithArgs(headset, "connect",
                new Class[]{BluetoothDevice.class}, new Object[]{device});
        if (LogUtil2.isDebugEnabled()) {
            BtLog.logDebug("BluetoothHeadsetNative", "connect ret=" + ret + " device=" + device);
        }
        return ret != null && ret;
    }

    public static boolean disconnect(BluetoothHeadset headset, BluetoothDevice device) {
        Boolean ret = (Boolean) OptionalLookup.lookupWithArgs(headset, "disconnect",
                new Class[]{BluetoothDevice.class}, new Object[]{device});
        if (LogUtil2.isDebugEnabled()) {
            BtLog.logDebug("BluetoothHeadsetNative", "disconnect ret=" + ret + " device=" + device);
        }
        return ret != null && ret;
    }

    /**
     * Despite its name this returns the connection policy; -1 means the lookup gave back null
     * rather than a value.
     */
    public static int getPriority(BluetoothHeadset headset, BluetoothDevice device) {
        Integer ret = (Integer) OptionalLookup.lookupWithArgs(headset, "getConnectionPolicy",
                new Class[]{BluetoothDevice.class}, new Object[]{device});
        if (LogUtil2.isDebugEnabled()) {
            BtLog.logDebug("BluetoothHeadsetNative", "getPriority ret=" + ret + " device=" + device);
        }
        return ret != null ? ret : -1;
    }
}
