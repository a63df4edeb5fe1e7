package app.upgrade;

import android.content.Context;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

/**
 * Follows the state of a headset upgrade for the core service.
 */
public final class UpgradeStateMonitor {
    public final Context context;
    public final HeadsetCoreService service;

    public UpgradeStateMonitor(Context context, HeadsetCoreService service) {
        this.context = context;
        this.service = service;
    }
}
