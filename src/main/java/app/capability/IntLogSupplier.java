package app.capability;

import hex.HexFormatter;

import java.util.function.Supplier;

/** Lazy log text for one int of a poll command, worded by kind. */
public final class IntLogSupplier implements Supplier<String> {
    public final int value;
    public final int kind;

    public IntLogSupplier(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        switch (this.kind) {
            case 27:
                // The value is the command that the noise mode list goes with.
                return HexFormatter.appendHex(this.value, new StringBuilder("sendNoiseModeList UNSUPPORTED cmd=0x"));
            case 28:
                return "handleRecvEarBudsColorID colorId: " + this.value;
            default:
                return "receive spine calibrated state: " + this.value;
        }
    }
}
