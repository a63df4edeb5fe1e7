package com.oplus.melody.btsdk.protocol.commands;

import com.oplus.melody.btsdk.api.data.BassEngineInfo;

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

    /** The bass engine level that follows the status byte, read from offset. */
    public static BassEngineInfo parseBassEngineInfo(int offset, byte[] payload) {
        return BassEngineInfo.parse(offset, payload);
    }
}
