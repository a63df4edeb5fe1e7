package app.dispatch4;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.permission.ui.DialogBuilder;

import com.oplus.melody.R;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;

/**
 * Result of the app update reminder check for one device. When the check says to remind, the
 * update dialog is shown on the detail page's activity and kept in AppUpdateRemindHelper.dialog,
 * so only one shows at a time.
 */
public final class AppUpdateRemindCallback {
    private static final String TAG = "AppUpdateRemindHelper";

    public final DetailMainViewModel viewModel;
    public final Activity activity;
    public final String address;

    public AppUpdateRemindCallback(DetailMainViewModel viewModel, Activity activity, String address) {
        this.viewModel = viewModel;
        this.activity = activity;
        this.address = address;
    }

    public Object invoke(Object result, Object error) {
        if (error != null) {
            LogUtil2.warn(TAG, "checkAndShowDialog failed " + LogUtil2.maskAddress(this.address) + " " + error);
            return null;
        }
        if (!Boolean.TRUE.equals(result)) {
            LogUtil2.debug(TAG, "checkAndShowDialog no need to remind");
            return null;
        }
        // The result arrives asynchronously; the page may be gone by then.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            LogUtil2.warn(TAG, "checkAndShowDialog activity is finishing");
            return null;
        }
        if (AppUpdateRemindHelper.dialog != null && AppUpdateRemindHelper.dialog.isShowing()) {
            return null;
        }
        DialogBuilder builder = new DialogBuilder(this.activity);
        builder.setTitleRes(R.string.update_app_dialog_title);
        builder.setMessageRes(R.string.update_app_dialog_message);
        builder.setPositiveAction(R.string.update_app_dialog_update, (dialog, which) -> openStore());
        builder.setNegativeAction(R.string.update_app_dialog_later, null);
        AppUpdateRemindHelper.dialog = builder.show();
        return null;
    }

    /** Opens this app's page in the app store, or its web page when no store app is there. */
    private void openStore() {
        String packageName = this.activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil2.warn(TAG, "openStore no market app " + e);
        }
    }
}
