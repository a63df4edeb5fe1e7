package app.upgrade;

import android.content.Context;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

/**
 * Follows the progress of a headset upgrade for the core service.
 */
public final class UpgradeProgressMonitor {
    public final Context context;
    public final HeadsetCoreService service;

    public UpgradeProgressMonitor(Context context, HeadsetCoreService service) {
        this.context = context;
        this.service = service;
    }
}
