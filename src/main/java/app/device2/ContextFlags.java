/*
 * Forwards a Context to DeviceUtils's two flag checks and returns each result as is, with no
 * caching, so every call queries DeviceUtils again.
 */
package app.device2;

import android.content.Context;

import com.oplus.melody.common.util.DeviceUtils;

public final class ContextFlags {
    public static boolean isDeviceFlagOneSet(Context context) {
        boolean result = DeviceUtils.isDeviceFlagOneSet(context);
        return result;
    }

    public static boolean isDeviceFlagTwoSet(Context context) {
        boolean result = DeviceUtils.isDeviceFlagTwoSet(context);
        return result;
    }
}
