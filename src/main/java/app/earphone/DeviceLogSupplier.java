/*
 * Builds a log line about a GattDevice when get is called, with type choosing the text. Type 0
 * reports the connection timer through the device's BluetoothConnection fields, type 1 the init
 * line, and any other type the retry line. Types other than 0 embed the device's toString.
 */
package app.earphone;

import app.logging2.GattDevice;

import java.util.function.Supplier;

public final class DeviceLogSupplier implements Supplier {
    public final int type;
    public final GattDevice source;

    public DeviceLogSupplier(GattDevice source, int type) {
        this.type = type;
        this.source = source;
    }

    @Override
    public final Object get() {
        int type = this.type;
        GattDevice gattDevice = this.source;
        switch (type) {
            case 0:
                // The 300000 in the text is fixed wording, not read from any field.
                BluetoothConnection bluetoothConnection = gattDevice;
                return "startConnectionTimeTooLongTimer,and time out = 300000, mHandler  " + bluetoothConnection.handler
                        + ", mIsNeedStartDeviceConnectTimer = " + bluetoothConnection.needStartDeviceConnectTimer;
            case 1:
                return "GattDevice init, this: " + gattDevice;
            default:
                return "handleRetry, " + gattDevice;
        }
    }
}
