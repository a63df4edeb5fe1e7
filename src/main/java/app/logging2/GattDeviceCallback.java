package app.logging2;

/**
 * The callback through which a GATT device tells the screen that shows it that it is really
 * connected; it holds that device, which may be null while none is bound.
 */
public final class GattDeviceCallback {
    public GattDevice gattDevice;

    public GattDeviceCallback(GattDevice gattDevice) {
        this.gattDevice = gattDevice;
    }
}
