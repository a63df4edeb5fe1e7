package com.oplus.melody.btsdk.manager.support;

import com.oplus.melody.common.data.WhitelistConfigDTO;

/**
 * The link settings of a whitelisted device: its whitelist entry and the service UUID to connect
 * with. No whitelist entry in the files carries a UUID, so it stays null, and callers fall back
 * to their default UUID.
 */
public class SupportDeviceConfig {
    private final WhitelistConfigDTO config;
    private String uuid;  // no file gives where a device's UUID comes from
    /**
     * Weakest signal (as a positive dBm magnitude, which the scanner negates) at which a sighting
     * counts. No whitelist entry in the files carries one, so every device gets the default.
     */
    public static final int DEFAULT_MIN_RSSI = 60;
    private int minRssi = DEFAULT_MIN_RSSI;

    public SupportDeviceConfig(WhitelistConfigDTO config) {
        this.config = config;
    }

    public int getMinRssi() {
        return this.minRssi;
    }

    public String getUuid() {
        return this.uuid;
    }
}
