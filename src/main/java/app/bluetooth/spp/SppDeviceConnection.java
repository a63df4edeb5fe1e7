/*
 * Abstract device connection that carries a DeviceHolder and exposes a fixed SPP_UUID set in the
 * static block. Its constructor only passes the context and device info on to BluetoothConnection.
 */
package app.bluetooth.spp;

import android.content.Context;

import app.earphone.BluetoothConnection;

import com.oplus.melody.btsdk.api.data.DeviceInfo;

import java.util.UUID;

public abstract class SppDeviceConnection extends BluetoothConnection {
    public DeviceHolder holder;
    public static final UUID SPP_UUID;

    static {
        UUID.fromString("db764ac8-4b08-7f25-aafe-59d03c27bae3");
        UUID.fromString("db764ac8-4b08-7f25-aafe-59d03c27bae4");
        SPP_UUID = UUID.fromString("00001107-D102-11E1-9B23-00025B00A5A5");
    }

    public SppDeviceConnection(Context context, DeviceInfo info) {
        super(context, info);
    }
}
