/*
 * Builds the log text for a feature command the earphone reports as unsupported, only when get()
 * is called. The kind picks a command name and number, and get() passes the number to
 * HexFormatter.appendHex along with a prefix ending in "cmd=0x".
 */
package app.features;

import hex.HexFormatter;

import java.util.function.Supplier;

/** Lazy log text for a feature command the earphone does not support, picked by kind. */
public final class FeatureLogSupplier implements Supplier<String> {
    public final int kind;

    public FeatureLogSupplier(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        // Any kind other than 8, 20, 26, 27 or 28 gives the sendFeatureRequest text with command
        // 269, so an unknown kind still yields a line.
        switch (this.kind) {
            case 8:
                return HexFormatter.appendHex(303, new StringBuilder("MimeZoCmd UNSUPPORTED cmd=0x"));
            case 20:
                return HexFormatter.appendHex(299, new StringBuilder("requestCommand299 UNSUPPORTED cmd=0x"));
            case 26:
                return HexFormatter.appendHex(285, new StringBuilder("requestCommand285 UNSUPPORTED cmd=0x"));
            case 27:
                return HexFormatter.appendHex(268, new StringBuilder("requestCommand268Status UNSUPPORTED cmd=0x"));
            case 28:
                return HexFormatter.appendHex(277, new StringBuilder("requestCommand277 UNSUPPORTED cmd=0x"));
            default:
                return HexFormatter.appendHex(269, new StringBuilder("sendFeatureRequest UNSUPPORTED cmd=0x"));
        }
    }
}
