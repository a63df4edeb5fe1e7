package com.oplus.melody.common.util;

import com.oplus.melody.common.data.WhitelistConfigDTO;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import java.util.ArrayList;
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

    /** The authority of the app's alive provider, which serves the whitelist: the package name + ".alive". */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".alive";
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

    /** Whether the config's flag turns the function on (1). */
    public static boolean isSupported(Integer flag) {
        return isEnabled(flag, false);
    }

    /** Whether the function has personal noise: its own flag or the compatibility flag is on. */
    public static boolean supportsPersonalNoise(WhitelistConfigDTO.Function function, int deviceVersion) {
        if (function == null) {
            return false;
        }
        if (isEnabled(function.getPersonalNoise(), false)) {
            return true;
        }
        WhitelistConfigDTO.PersonalNoiseCompat compat = function.getPersonalNoiseCompat();
        return compat != null && isEnabled(compat.getPersonalNoise(), false);
    }

    /**
     * Whether the function has game mode for an earphone of the given version: the flag is on and,
     * where the config lists game mode versions, one of them is at most the earphone's.
     */
    public static boolean supportsGameMode(WhitelistConfigDTO.Function function, int deviceVersion) {
        if (function == null || !isEnabled(function.getGameMode(), false)) {
            return false;
        }
        java.util.List<WhitelistConfigDTO.GameMode> versions = function.getGameModeList();
        if (versions == null || versions.isEmpty()) {
            return true;
        }
        for (WhitelistConfigDTO.GameMode mode : versions) {
            if (mode != null && mode.getVersion() <= deviceVersion) {
                return true;
            }
        }
        return false;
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

    /** Whether the earphone reports a product type at all; an empty or missing type does not count. */
    public static boolean checkProductType(String type) {
        return type != null && !type.isEmpty();
    }

    /** Whitelist type S (single earphone), whose default art has the "_s" form. */
    public static boolean isSpecialType(String type) {
        return "S".equals(type);
    }

    /**
     * The first config of configs whose id matches id (case-insensitively) and, when name is given,
     * whose name equals name; when id is given and none of its configs has that name (a name the
     * user gave the earphone), the first config of the id; null when there is none or neither id
     * nor name is given.
     */
    public static WhitelistConfigDTO findConfig(Collection<WhitelistConfigDTO> configs, String id, String name) {
        if (configs == null || (id == null && TextUtils.isEmpty(name))) {
            return null;
        }
        WhitelistConfigDTO found = null;
        for (WhitelistConfigDTO config : configs) {
            if (config == null || (id != null && !id.equalsIgnoreCase(config.getId()))) {
                continue;
            }
            if (TextUtils.isEmpty(name) || TextUtils.equals(name, config.getName())) {
                return config;
            }
            if (id != null && found == null) {
                found = config;
            }
        }
        return found;
    }

    /** The config named name in the alive provider's whitelist; null when there is none. */
    public static WhitelistConfigDTO findConfigByName(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return queryConfigFromDb(context, null, name);
    }

    /**
     * The config of the product id and name (as findConfig) in the whole whitelist that the alive
     * provider serves (all_whitelist, one config as JSON in the content column of each row); null
     * when nothing matches or the provider can't be read.
     */
    public static WhitelistConfigDTO queryConfigFromDb(Context context, String id, String name) {
        if (context == null || (id == null && TextUtils.isEmpty(name))) {
            return null;
        }
        Uri uri = Uri.parse("content://" + getAuthority(context) + "/all_whitelist");
        List<WhitelistConfigDTO> configs = new ArrayList<>();
        // The provider is queried as this app, whoever called in.
        long identity = Binder.clearCallingIdentity();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("content");
                while (columnIndex >= 0 && cursor.moveToNext()) {
                    configs.add(JsonUtils.parseDataObject(WhitelistConfigDTO.class, cursor.getString(columnIndex)));
                }
            }
        } catch (RuntimeException e) {
            LogUtil2.warn("WhitelistUtils", "queryConfig id=" + id + " name=" + name, e);
            return null;
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        return findConfig(configs, id, name);
    }

    /** The box functions are there when the whitelist enables open-box or hold-in-box pairing. */
    public static boolean isBoxFunctionSupported(WhitelistConfigDTO config) {
        if (config == null || config.getFunction() == null) {
            return false;
        }
        WhitelistConfigDTO.Function function = config.getFunction();
        return toBoolean(function.getOpenBoxPairing(), false) || toBoolean(function.getHoldInBoxPairing(), false);
    }

    /** Pairing starts with the box closed unless the whitelist enables open-box pairing. */
    public static boolean isBoxClosed(WhitelistConfigDTO config) {
        return config == null || config.getFunction() == null
                || !toBoolean(config.getFunction().getOpenBoxPairing(), false);
    }

    /** The in-box status flag; a missing flag gives the default the caller passes. */
    public static boolean isInBox(Integer inBoxStatus, boolean defaultValue) {
        return toBoolean(inBoxStatus, defaultValue);
    }

    /** A whitelist entry of the realme brand. */
    public static boolean isRlmDevice(WhitelistConfigDTO config) {
        return config != null && "realme".equalsIgnoreCase(config.getBrand());
    }

    /**
     * Whether the scan filter checks the share-audio pairing of the entry's devices: those that
     * pair while held in the box (function holdInBoxPairing).
     */
    public static boolean checksShareAudioPairing(WhitelistConfigDTO config) {
        return config != null && config.getFunction() != null
                && toBoolean(config.getFunction().getHoldInBoxPairing(), false);
    }

    /** Whether the scan filter checks the pairing state of the entry's devices: every type but the single earphone (S). */
    public static boolean checksPairingState(WhitelistConfigDTO config) {
        return config != null && !isSpecialType(config.getType());
    }

    /** A device type of one body (type 1), whose battery is a single level. */
    public static boolean isSingleType(int type) {
        return type == 1;
    }

    /** A device type of two earbuds with a case (type 2). */
    public static boolean isDualType(int type) {
        return type == 2;
    }

    /** The product config of products that a discovered device (product id and name) belongs to. */
    @SuppressWarnings("unchecked")
    public static WhitelistConfigDTO findProduct(List<?> products, String productId, String productName) {
        return findConfig((Collection<WhitelistConfigDTO>) products, productId, productName);
    }
}
