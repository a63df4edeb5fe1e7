/*
 * Callback object for the hearing enhancement activity with two roles. As the fetch callback it
 * shows the detect fragment once resources are fetched and then clears itself from the activity.
 * As the result callback it logs a Boolean result and removes the permission tips if a permission
 * helper exists.
 */
package app.hearing3;

import app.hearing3.ResultCallback;
import app.callbacks3.RuntimePermissionHelper;
import app.detail.LogTextSupplier;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

public final class DetectCallback implements ResultCallback, HearingEnhancementActivity.FetchCallback {
    public final HearingEnhancementActivity activity;

    public DetectCallback(HearingEnhancementActivity hearingEnhancementActivity) {
        this.activity = hearingEnhancementActivity;
    }

    @Override
    public void onFetchComplete() {
        HearingEnhancementActivity hearingEnhancementActivity = this.activity;
        LogUtil2.debug("HearingEnhancementActivity", "fetchResource, callback.HearingEnhancementDetectCompleteFragment");
        hearingEnhancementActivity.showFragment(HearingEnhanceDetectFragment.class.getName());
        // Clearing the activity's reference makes this a one-shot fetch callback.
        hearingEnhancementActivity.fetchCallback = null;
    }

    @Override
    public void onResult2(Object obj) {
        // The cast throws a ClassCastException if anything other than a Boolean is passed.
        Boolean bool = (Boolean) obj;
        HearingEnhancementActivity hearingEnhancementActivity = this.activity;
        LogUtil2.debugLazy("HearingEnhancementActivity", new LogTextSupplier(4, bool));
        RuntimePermissionHelper runtimePermissionHelper = hearingEnhancementActivity.permissionHelper;
        if (runtimePermissionHelper != null) {
            runtimePermissionHelper.removePermissionTips();
        }
    }
}
