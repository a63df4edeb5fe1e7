/*
 * Keeps a GameSoundInfo and builds its log line by string concatenation only when get() runs, so
 * the info's toString() waits until a logger asks.
 */
package com.oplus.melody.btsdk.protocol.commands;

import com.oplus.melody.btsdk.api.data.GameSoundInfo;

import java.util.function.Supplier;

/** Lazy log text for the game sound types an earphone reports. */
public final class GameSoundLogMessage implements Supplier<String> {
    public final GameSoundInfo info;
    public final int kind;

    public GameSoundLogMessage(GameSoundInfo info, int kind) {
        this.info = info;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        // Every kind, 0 or any other, yields the same parseGameSoundData text; a null info prints
        // as null.
        switch (this.kind) {
            case 0:
            default:
                return "parseGameSoundData: " + this.info;
        }
    }
}
