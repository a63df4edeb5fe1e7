/*
 * Opens the statement screen through an intent that only the app's own package can answer, and
 * runs a stored callback when that screen is left. jumpToStatementActivity refuses to launch on a
 * repeated tap, or while discovery is showing if the caller asked for that check. Otherwise it
 * adds the device id and color, any caller extras and the event id, then starts the activity.
 * sOnAppSwitchObserver logs activity enter and exit events and reads the shared static sAction,
 * which no code in this class assigns.
 */
package app.ai.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.melody.alive.component.clicktakephoto.AppExitInfoSupplier;
import com.oplus.melody.common.addon.MelodyAppEnterInfo;
import com.oplus.melody.common.addon.MelodyAppExitInfo;
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver;
import com.oplus.melody.common.util.IntentExtras;
import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.AppEnterInfoSupplier;
import com.oplus.melody.model.scan.DiscoveryScanner;

public final class StatementNavigationUtils {
    /**
     * Callback run on every exit from the statement activity; it is not cleared after running, so
     * it runs again on later exits until replaced.
     */
    public static Runnable sAction;
    public static final MelodyOnAppSwitchObserver sOnAppSwitchObserver = new MelodyOnAppSwitchObserver() {
        @Override
        public final void onActivityEnter(MelodyAppEnterInfo info) {
            LogUtil2.logLazy("StatementNavigationUtils", new AppEnterInfoSupplier(info, 1));
        }

        @Override
        public final void onActivityExit(MelodyAppExitInfo info) {
            LogUtil2.logLazy("StatementNavigationUtils", new AppExitInfoSupplier(info, 2));
            // Run the pending action once the statement page has been left
            if (TextUtils.equals(info.getTargetName(), "com.oplus.melody.component.statement.StatementActivity")) {
                // Read into a local once, so the null check and the call use the same reference
                // even if the static field changes in between.
                Runnable action = StatementNavigationUtils.sAction;
                if (action != null) {
                    action.run();
                }
            }
        }

        @Override
        public final void onAppEnter(MelodyAppEnterInfo info) {
        }

        @Override
        public final void onAppExit(MelodyAppExitInfo info) {
        }
    };

    public static boolean jumpToStatementActivity(Context context, String deviceId, int deviceColor, int eventId, Bundle extras, boolean needCheckDiscovery) {
        // Rejects a call that comes too soon after an earlier one; per the log text, this guards
        // against a fast double click.
        if (OperatorUtils.isRepeatedOperation(0)) {
            LogUtil2.log("StatementNavigationUtils", "jumpToStatementActivity rejected by isFastDoubleClick");
            return false;
        } else if (needCheckDiscovery && DiscoveryScanner.getInstance().isDiscoveryShowing()) {
            LogUtil2.log("StatementNavigationUtils", "jumpToStatementActivity rejected by isDiscoveryShowing");
            return false;
        } else {
            String packageName = context.getPackageName();
            // The action is derived from the package, e.g. package "a.b" gives
            // "a.b.intent.action.STATEMENT", and setPackage keeps resolution inside this app.
            Intent intent = new Intent(packageName + ".intent.action.STATEMENT");
            intent.setPackage(packageName);
            intent.addFlags(805306368);
            // Device extras are added only with a non-empty id; the color is sent as text, e.g. 3
            // becomes "3".
            if (!TextUtils.isEmpty(deviceId)) {
                intent.putExtra("product_id", deviceId);
                intent.putExtra("product_color", String.valueOf(deviceColor));
            }
            // Caller extras are added after the device extras, so a bundle key named "product_id"
            // or "product_color" overwrites them.
            if (extras != null) {
                intent.putExtras(extras);
            }
            IntentExtras.putEventId(eventId, intent);
            IntentUtil.startActivity(context, intent);
            return true;
        }
    }
}
