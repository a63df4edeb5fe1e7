package homewatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import home.HomeWatcher;

/**
 * Receives CLOSE_SYSTEM_DIALOGS and tells the callback which key closed them: the broadcast's
 * "reason" is "homekey" for the home key and "recentapps" for the recent-apps key.
 */
public final class HomeWatcherReceiver extends BroadcastReceiver {
    public HomeWatcher.Callback callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        HomeWatcher.Callback callback = this.callback;
        if (callback == null || intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason)) {
            callback.onHomeClick();
        } else if ("recentapps".equals(reason)) {
            callback.onRecentClick();
        }
    }
}
