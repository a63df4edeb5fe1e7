package app.bluetooth.spp;

/**
 * A link to an earphone's SPP or GATT channel, as BluetoothConnection's connect and disconnect
 * handlers receive it.
 */
public interface SppConnection {
}
