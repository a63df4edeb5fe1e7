package app.ble;

import java.util.UUID;

/**
 * What the automatic account bond looks for over BLE: the GATT service of an earphone that is
 * bound to the account, and the manufacturer data that its advertisement carries.
 */
public final class BleConstants {
    /** The account bond service; the scan filters on it and MelteTecTask talks to it. */
    public static final UUID serviceUuid = UUID.fromString("0000079B-D102-11E1-9B23-00025B00A5A5");
    /** Reads the account key filter that the earphone holds. */
    public static final UUID readCharacteristicUuid = UUID.fromString("0100079B-D102-11E1-9B23-00025B00A5A5");
    /** Takes the match result and sends the earphone's answer as a notification. */
    public static final UUID writeCharacteristicUuid = UUID.fromString("0200079B-D102-11E1-9B23-00025B00A5A5");
    /** The client configuration descriptor that switches notifications on. */
    public static final UUID clientConfigDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Empty: the filter matches every advertisement under the manufacturer ID, and the scan result
     * is then kept only for an address that waits for its bond.
     */
    public static final byte[] manufacturerData = new byte[0];

    private BleConstants() {
    }
}
