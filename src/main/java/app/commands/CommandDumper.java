/*
 * Builds one log line naming a requested command and its code, only when a logger asks for it. The
 * kind picks the line, and any kind other than 15, 16, 19, 21, 23, 24 or 25 falls through to the
 * command-276 text.
 */
package app.commands;

import hex.HexFormatter;

import java.util.function.Supplier;

/** Lazy log text naming a poll command and its code in hex, picked by kind. */
public final class CommandDumper implements Supplier<String> {
    public final int kind;

    public CommandDumper(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        // Each case pairs a label with the code handed to HexFormatter, and most labels repeat
        // that number, so change both together when a case is edited.
        switch (this.kind) {
            case 15:
                return HexFormatter.appendHex(262, new StringBuilder("requestCommand262 cmd=0x"));
            case 16:
                return HexFormatter.appendHex(289, new StringBuilder("requestCommand289 UNSUPPORTED cmd=0x"));
            case 19:
                return HexFormatter.appendHex(271, new StringBuilder("requestCommand271 UNSUPPORTED cmd=0x"));
            case 21:
                return HexFormatter.appendHex(290, new StringBuilder("requestCommand290 UNSUPPORTED cmd=0x"));
            case 23:
                return HexFormatter.appendHex(284, new StringBuilder("requestCommand284 UNSUPPORTED cmd=0x"));
            case 24:
                return HexFormatter.appendHex(280, new StringBuilder("getEarRestoreData UNSUPPORTED cmd=0x"));
            case 25:
                return HexFormatter.appendHex(1055, new StringBuilder("setDeviceBuildModel UNSUPPORTED cmd=0x"));
            default:
                // Default, not a case of its own, so an unknown kind still yields text instead of
                // throwing.
                return HexFormatter.appendHex(276, new StringBuilder("requestCommand276 UNSUPPORTED cmd=0x"));
        }
    }
}
