package com.oplus.melody.common.util;

import android.content.Context;
import android.content.Intent;

/**
 * The foreground service that carries a firmware upgrade on after its page is left: whether this
 * app build holds it.
 */
public final class DaemonServiceUtils {
    public static final String UPGRADE_SERVICE = "com.heytap.headset.service.FirmwareUpgradeDeamonService";

    private DaemonServiceUtils() {
    }

    /** Whether the app's package declares the upgrade service, so an upgrade can be handed to it. */
    public static boolean isEnabled() {
        Context context = AppContext.context;
        if (context == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, UPGRADE_SERVICE);
        return context.getPackageManager().resolveService(intent, 0) != null;
    }
}
