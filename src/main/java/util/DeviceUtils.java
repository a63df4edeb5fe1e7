package util;

import com.google.gson.GsonBuilder;
import com.oplus.mydevices.sdk.device.DeviceInfo;

/**
 * Helpers for the device entries stored for the device-card host.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The device stored as JSON; null when the text is empty or does not parse. */
    public static DeviceInfo parseDeviceInfo(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return new GsonBuilder().setLenient().disableHtmlEscaping().create().fromJson(json, DeviceInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** True when every bit of flag is set in template. */
    public static boolean matchesTemplate(int template, int flag) {
        return (template & flag) == flag;
    }
}
