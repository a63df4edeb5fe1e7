package app.equalizer2;

import com.oplus.melody.common.data.WhitelistConfigDTO;

import java.util.List;

/**
 * Matches a recommended EQ type of the earphone against the equalizer modes of the product config.
 */
public final class ClickThrottle {
    private ClickThrottle() {
    }

    /** The mode of the config whose id is type, or 0 when the config has no such mode. */
    public static int findModeType(int type, List<WhitelistConfigDTO.EqualizerMode> modes) {
        if (modes == null) {
            return 0;
        }
        for (WhitelistConfigDTO.EqualizerMode mode : modes) {
            if (mode != null && mode.getId() == type) {
                return mode.getId();
            }
        }
        return 0;
    }
}
