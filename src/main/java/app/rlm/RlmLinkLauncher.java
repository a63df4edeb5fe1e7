/*
 * Opens a companion app for a device MAC address if its package is installed; otherwise opens an
 * app-market page for that package. Every failure is caught and logged, so callers never see an
 * exception.
 */
package app.rlm;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.common.util.LogUtil2;

import app.ai.helpers.MelodyRegionUtils;

public final class RlmLinkLauncher {

    @SuppressLint("QueryPermissionsNeeded")
    public static void startRlmLink(Context context, String macAddress) {
        // A null context returns silently, without logging.
        if (context == null) {
            return;
        }
        try {
            MelodyRegionUtils.isNotSupportedFeature();
            String packageName = "com.realme.linkcn";
            boolean checkPackageInstalled;
            if (packageName.isEmpty()) {
                checkPackageInstalled = false;
            } else {
                PackageInfo packageInfo = null;
                try {
                    // getPackageInfo throws when the package is missing. The catch logs it and
                    // leaves packageInfo null, which counts as not installed.
                    packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                } catch (Exception e) {
                    LogUtil2.errorWithThrowable("RlmProducts", "checkAppInstalled error", e);
                }
                checkPackageInstalled = packageInfo != null;
            }

            if (checkPackageInstalled) {
                Intent intent = new Intent();
                // The MAC address goes in an extra key that the target activity reads.
                intent.putExtra("pods_device_mac_key", macAddress);
                intent.setComponent(new ComponentName("com.realme.linkcn", "com.realme.ui.SplashActivity"));
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed when the context is
                // not an Activity.
                intent.addFlags(268435456);
                IntentUtil.safeStartActivity(context, intent);
            } else {
                // Not installed: send the user to the app market instead
                IntentUtil.openAppMarket(context, "com.realme.linkcn", "com.heytap.market");
            }
        } catch (Exception e) {
            // Catches failures from both the launch and the market fallback.
            LogUtil2.errorWithThrowable("RlmProducts", "startRLMLinkActivity error", e);
        }
    }
}
