package app.detail;

import com.oplus.melody.mydevices.devicecard.MyDeviceProvider;

import java.util.function.Supplier;

/**
 * Lazy log text; built only when the log reads it. Kind 3: the Bluetooth permission state that the
 * device-card provider passes on.
 */
public final class LazyMessage implements Supplier<Object> {
    public final int kind;
    public final Object value;

    public LazyMessage(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return MyDeviceProvider.bluetoothPermissionMessage((Boolean) this.value);
    }
}
