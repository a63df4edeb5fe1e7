package com.oplus.melody.common.util;

import com.oplus.melody.common.data.WhitelistConfigDTO;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;

/**
 * Reads the feature flags of the whitelist as booleans. A flag is an Integer: a positive value
 * turns the feature on, zero or a negative value turns it off, and a missing flag gives the
 * default the caller passes. ValueUtils is the same helper.
 */
public class BooleanUtils {
    protected BooleanUtils() {
    }

    public static boolean toBoolean(Integer flag, boolean defaultValue) {
        return flag == null ? defaultValue : flag > 0;
    }

    public static boolean toBoolean(Boolean value, boolean defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static boolean isTrue(Integer flag, boolean defaultValue) {
        return toBoolean(flag, defaultValue);
    }

    public static boolean isTrue(Boolean value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }

    public static boolean isEnabled(Integer flag) {
        return toBoolean(flag, false);
    }

    public static boolean isEnabled(Integer flag, boolean defaultValue) {
        return toBoolean(flag, defaultValue);
    }

    public static boolean isEnabled(Boolean value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static boolean getOrDefault(Integer flag, boolean defaultValue) {
        return toBoolean(flag, defaultValue);
    }

    public static boolean getOrDefault(Boolean value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static boolean orDefault(Integer flag, boolean defaultValue) {
        return toBoolean(flag, defaultValue);
    }

    public static boolean orDefault(Boolean value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static boolean parseBoolean(Integer flag, boolean defaultValue) {
        return toBoolean(flag, defaultValue);
    }

    public static boolean parseBoolean(Boolean value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static boolean nonNull(Object obj) {
        return obj != null;
    }

    /** Whether the whitelist turns wear detection on for the config; false for no config. */
    public static boolean isWhitelistedConfig(WhitelistConfigDTO config) {
        return config != null && config.getFunction() != null && isEnabled(config.getFunction().getWearDetection());
    }

    /** Whether the whitelist turns the in-box status on for the config; false for no config. */
    public static boolean isSupportedConfig(WhitelistConfigDTO config) {
        return config != null && config.getFunction() != null && isEnabled(config.getFunction().getInBoxStatus());
    }

    /** Whether the whitelist function turns spy tap on; false for no function. */
    public static boolean hasSpyTap(WhitelistConfigDTO.Function function) {
        return function != null && isEnabled(function.getSpyTap());
    }

    /** Whitelist types O1 and O2 are open (OWS) earphones. */
    public static boolean isOwsDevice(String type) {
        return "O1".equals(type) || "O2".equals(type);
    }

    /** Whitelist types O1, O2, T1 and T2 are true-wireless earbuds (the card widget's TWS layout). */
    public static boolean isSupportedType(String type) {
        return "O1".equals(type) || "O2".equals(type) || "T1".equals(type) || "T2".equals(type);
    }

    /**
     * Whether the config comes from another core (coreFrom not 0): such whitelisted devices report
     * one level only, as the discovery popup's "whitelisted device" branch shows; false for no config.
     */
    public static boolean isValidConfig(WhitelistConfigDTO config) {
        return config != null && config.getCoreFrom() != 0;
    }

    /** Whitelist type S (single earphone), whose default art has the "_s" form. */
    public static boolean isSpecialType(String type) {
        return "S".equals(type);
    }

    /**
     * The first config of configs whose id matches id (case-insensitively) and, when name is given,
     * whose name equals name; null when there is none or neither id nor name is given.
     */
    public static WhitelistConfigDTO findConfig(Collection<WhitelistConfigDTO> configs, String id, String name) {
        if (configs == null || (id == null && TextUtils.isEmpty(name))) {
            return null;
        }
        for (WhitelistConfigDTO config : configs) {
            if (config != null && (id == null || id.equalsIgnoreCase(config.getId()))
                    && (TextUtils.isEmpty(name) || TextUtils.equals(name, config.getName()))) {
                return config;
            }
        }
        return null;
    }

    /** The product config of products that a discovered device (product id and name) belongs to. */
    @SuppressWarnings("unchecked")
    public static WhitelistConfigDTO findProduct(List<?> products, String productId, String productName) {
        return findConfig((Collection<WhitelistConfigDTO>) products, productId, productName);
    }
}
