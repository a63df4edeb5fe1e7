package app.bluetooth.leaudio;

import com.oplus.melody.btsdk.settinglib.LeDevice;

import java.util.function.Supplier;

/** Log lines about an LE audio device record; kind 0 is the lookup before adding it. */
public final class LeDeviceLogSupplier implements Supplier<String> {
    public final int kind;
    public final LeDevice device;

    public LeDeviceLogSupplier(int kind, LeDevice device) {
        this.kind = kind;
        this.device = device;
    }

    @Override
    public String get() {
        switch (this.kind) {
            default:
                return "addLeDevice, existing = " + this.device;
        }
    }
}
