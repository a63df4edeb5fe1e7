package com.oplus.melody.btsdk.protocol.commands;

import app.equalizer.BassValue;

/**
 * Reads the answer of a poll command: its first byte is the status (0 is success), the value
 * follows it.
 */
public final class ControllerRegistry {
    private ControllerRegistry() {
    }

    /** The status byte as an unsigned number; an answer without any byte counts as failed (-1). */
    public static int getStatus(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return -1;
        }
        return payload[0] & 0xFF;
    }

    /**
     * The bass engine level that follows the status byte, read from offset: the level in use, then
     * the lowest and the highest level, one unsigned byte each; a range the answer leaves out reads
     * as 0.
     */
    public static BassValue parseBassEngineInfo(int offset, byte[] payload) {
        int current = payload[offset] & 0xFF;
        int min = payload.length > offset + 1 ? payload[offset + 1] & 0xFF : 0;
        int max = payload.length > offset + 2 ? payload[offset + 2] & 0xFF : 0;
        return new BassValue(min, max, current);
    }
}
