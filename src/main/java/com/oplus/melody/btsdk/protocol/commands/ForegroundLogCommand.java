/*
 * Maps an int kind to one log text, built again on each get() call. Kinds 16 and 17 have their
 * wording here, while 18 to 21 and all other kinds take their text from the audio and battery
 * check items.
 */
package com.oplus.melody.btsdk.protocol.commands;

import com.oplus.melody.diagnosis.manual.audiocheck.EarAudioItem;
import com.oplus.melody.diagnosis.manual.batterycheck.EarBatteryItem;

import hex.HexFormatter;

import java.util.function.Supplier;

/**
 * Builds a log message only when get() is called; the kind selects the text, as in
 * CommandSupportSupplier and UnsupportedCommandSupplier.
 */
public final class ForegroundLogCommand implements Supplier {
    public final int kind;

    public ForegroundLogCommand(int kind) {
        this.kind = kind;
    }

    /**
     * This is a raw Supplier, so callers receive an Object rather than a typed String.
     */
    @Override
    public final Object get() {
        // Any kind outside 16 to 21, lower values included, falls to the start-detect log.
        switch (this.kind) {
            case 16:
                // The builder already ends in cmd=0x when it is passed to appendHex along with
                // 1029, and a new builder is made on each call.
                return HexFormatter.appendHex(1029, new StringBuilder("switchCompactnessDetectionStatus UNSUPPORTED cmd=0x"));
            case 17:
                return "showProgressNotification 10105";
            case 18:
                return EarAudioItem.describeEventStop();
            case 19:
                return EarAudioItem.describeEventKey();
            case 20:
                return EarAudioItem.describeEventForeground();
            case 21:
                return EarBatteryItem.getKeyLog();
            default:
                return EarBatteryItem.getStartDetectLog();
        }
    }
}
