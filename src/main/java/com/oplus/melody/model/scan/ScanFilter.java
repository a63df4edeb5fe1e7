package com.oplus.melody.model.scan;

import com.oplus.melody.common.data.WhitelistConfigDTO;

/**
 * The filters a scanned earphone passes before the app offers it.
 */
public final class ScanFilter {
    private ScanFilter() {
    }

    /** Whether a scanned device, with the whitelist entry that matched it, is kept. */
    public interface Filter {
        boolean filter(ScanDeviceInfo scanDeviceInfo, WhitelistConfigDTO whitelistConfigDTO);
    }
}
