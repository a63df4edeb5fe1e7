/*
 * Reads the IxmeLia package list from the device's whitelist function config.
 */
package app.bluetooth8;

import app.mapper.WhitelistManager;

import com.oplus.melody.common.data.WhitelistConfigDTO;

import java.util.Collections;
import java.util.List;

public final class IxmeLiaHelper {
    /**
     * Falls back to an empty, immutable list when there is no config, no function section or no
     * list, so callers never receive null.
     */
    public static List<String> getIxmeLiaPackages(String address) {
        WhitelistConfigDTO whitelistConfig = WhitelistManager.SingletonHolder.INSTANCE.getWhitelistConfig(address);
        if (whitelistConfig != null) {
            WhitelistConfigDTO.Function function = whitelistConfig.getFunction();
            if (function != null && function.getIxmeLiaPkgList() != null) {
                return function.getIxmeLiaPkgList();
            }
        }
        return Collections.emptyList();
    }
}
