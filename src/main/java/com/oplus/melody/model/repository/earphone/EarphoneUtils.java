package com.oplus.melody.model.repository.earphone;

import java.util.List;
import java.util.regex.Pattern;

/** Helpers that read an earphone's state and capability list. */
public final class EarphoneUtils {
    /** A dotted version number such as 1.2.3. */
    public static final Pattern PATTERN = Pattern.compile("\\d+(\\.\\d+)*");
    /** A device name: visible characters, at least one. */
    public static final Pattern NAME_PATTERN = Pattern.compile("\\S.*");

    private EarphoneUtils() {
    }

    /** Whether the earphone reports the capability id in its capability list. */
    public static boolean hasCapability(int capability, List<Integer> capabilities) {
        return capabilities != null && capabilities.contains(capability);
    }

    public static boolean isCapabilitySupported(int capability, List<Integer> capabilities) {
        return hasCapability(capability, capabilities);
    }

    public static boolean isSupportCapability(int capability, List<Integer> capabilities) {
        return hasCapability(capability, capabilities);
    }

    public static boolean supportsCapability(int capability, List<Integer> capabilities) {
        return hasCapability(capability, capabilities);
    }

    public static boolean containsCapability(int capability, List<Integer> capabilities) {
        return hasCapability(capability, capabilities);
    }

    /** Connection state 2 is connected. */
    public static boolean isConnected(EarphoneDTO earphone) {
        return earphone != null && earphone.getConnectionState() == 2;
    }

    public static boolean isChannelSwitchOn(EarphoneDTO earphone) {
        return earphone != null && earphone.getChannelSwitchStatus() == 1;
    }
}
