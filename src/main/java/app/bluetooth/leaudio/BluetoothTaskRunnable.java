package app.bluetooth.leaudio;

import android.bluetooth.BluetoothDevice;

/** Looks up the LE audio stack's cached devices. */
public final class BluetoothTaskRunnable {

    private BluetoothTaskRunnable() {
    }

    /** The cached devices of the LE audio stack (ViewModelResourceHelper.instance). */
    public static final class ConnectionManager {
        public static final ConnectionManager INSTANCE = new ConnectionManager();

        private ConnectionManager() {
        }

        /** The stack's cached device of a remote device; null without a stack, its profiles or such a device. */
        public CachedBluetoothDevice getCachedDevice(BluetoothDevice device) {
            ViewModelResourceHelper stack = ViewModelResourceHelper.instance;
            if (device == null || stack == null || !(stack.primary instanceof LocalBluetoothAdapter)) {
                return null;
            }
            AdapterStateHandler handler = ((LocalBluetoothAdapter) stack.primary).handler;
            if (handler == null) {
                return null;
            }
            return handler.deviceCache.findDevice(device);
        }
    }
}
