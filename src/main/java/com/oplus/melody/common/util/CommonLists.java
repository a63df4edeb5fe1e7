package com.oplus.melody.common.util;

import android.content.ComponentName;
import android.content.Context;

/**
 * Phone and app facts that the application start and the resource requests read; they answer as
 * DeviceUtils does.
 */
public final class CommonLists {
    private CommonLists() {
    }

    /** True when the phone keeps separate privacy and agreement statements (see DeviceUtils.usesSeparateStatements). */
    public static boolean isFeatureSupported(Context context) {
        return DeviceUtils.usesSeparateStatements(context);
    }

    public static boolean isFeatureRestricted() {
        return DeviceUtils.isRestrictedDevice();
    }

    public static ComponentName getTopComponent() {
        return DeviceUtils.getTopComponentName();
    }

    /** The term a resource request is made on: this app's version code. */
    public static int getConditionValue() {
        return DeviceUtils.getVersionCode(AppContext.context);
    }
}
