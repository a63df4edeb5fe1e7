/*
 * Handles the end of an asynchronous job as a (result, exception) pair, with kind choosing between
 * two jobs. Kind 0 finishes a device refresh for EarphoneRepository: it publishes the address on
 * success or logs the failure, then clears the address from pendingRefreshes, which
 * EarStatusRefresher checks. Any other kind finishes a zen-mode scene download for the fragment
 * adapter, and touches the UI only while the activity behind the weakly held context is alive.
 */
package com.oplus.melody.model.repository.earphone;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.oplus.melody.R;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.ZenModeInfoDO;

import java.lang.ref.WeakReference;
import java.util.function.BiConsumer;

import app.async.LiveDataHelper;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment;

public final class DownloadResultConsumer implements BiConsumer {

    public final int kind;
    public final Object owner;
    public final String key;
    public final Object payload;

    public DownloadResultConsumer(int kind, Object owner, Object payload, String key) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
        this.payload = payload;
    }

    @Override
    public final void accept(Object result, Object exception) {
        switch (this.kind) {
            case 0:
                DeviceInfo deviceInfo = (DeviceInfo) result;
                Throwable error = (Throwable) exception;
                EarphoneRepository earphoneRepository = (EarphoneRepository) this.owner;
                String address = this.key;
                if (error == null) {
                    LiveDataHelper.setValueSafely(earphoneRepository.refreshedAddress, address);
                } else {
                    // In this kind, payload holds the prefix for the log message.
                    LogUtil2.error("EarphoneRepository", ((String) this.payload) + " exceptionally", error);
                }
                // The address leaves pendingRefreshes on both outcomes, so a failed refresh does
                // not keep the address marked pending.
                earphoneRepository.pendingRefreshes.remove(address);
                return;
            default:
                ZenModeInfoDO zenModeInfoDO = (ZenModeInfoDO) result;
                Throwable downloadError = (Throwable) exception;
                ZenModeSceneFragment.Adapter adapter = (ZenModeSceneFragment.Adapter) this.owner;
                String itemKey = this.key;
                // Success needs both no error and a non-null result. A null result with no error
                // takes the error log with a null throwable, but it shows no toast below, because
                // the toast checks only downloadError.
                if (downloadError == null && zenModeInfoDO != null) {
                    LogUtil2.logLazily("ZenModeSceneFragmentV2", new LogMessageSupplier(itemKey, 15));
                } else {
                    LogUtil2.error("ZenModeSceneFragmentV2", "onDownloadClick END " + itemKey, downloadError);
                }

                // Find the activity context
                Context currentContext;
                // The context is held weakly. If it has been cleared, get returns null, the loop
                // below stops at once and no UI work happens.
                Context activityContext = currentContext = (Context) ((WeakReference<?>) this.payload).get();
                Activity activity;
                // Walks down getBaseContext until an Activity turns up. If it reaches a context
                // that is not a ContextWrapper, activity stays null.
                while (true) {
                    activity = null;
                    if (!(activityContext instanceof ContextWrapper)) {
                        break;
                    }
                    if (!Activity.class.isInstance(activityContext)) {
                        activityContext = ((ContextWrapper) activityContext).getBaseContext();
                        continue;
                    }
                    if (activityContext instanceof Activity) {
                        activity = (Activity) activityContext;
                    }
                    break;
                }

                // For a finishing or destroyed activity all of this is skipped, so the item's
                // progress entry stays in progressMap.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (downloadError != null) {
                        AppContext.showToast(currentContext, R.string.melody_ui_fail_to_download_try_again);
                    }

                    adapter.progressMap.remove(itemKey);
                    adapter.submitList();
                }
                return;

        }
    }
}
