/*
 * Requests runtime permissions and shows a floating tip window about them. The static helpers open
 * the "/app/permission" route with a bundle whose "key_permissions" list names what to ask for.
 * The instance checks find missing Bluetooth or caller-listed permissions and pass them to
 * requestPermissionsCompat, which asks through the fragment, or through the activity when
 * useActivity is set. showPermissionTips stores tipsText and posts showTipsTask to the main
 * handler after 200 ms. That task adds tipsLayout to the activity's window. removePermissionTips
 * cancels any pending post and takes that layout out.
 */
package app.callbacks3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ai.helpers.MelodyPreferences2;
import app.ai.helpers.OperatorUtils;
import app.async.MelodyThreads;
import app.finddevice.FindDeviceFragment;
import app.melody.mapper.EarphoneDtoMapper;
import app.noise.init.SupportUtils;
import androidx.appcompat.content.res.AppCompatResources;
import com.oplus.melody.R;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.common.util.PermissionUtils;
import com.oplus.melody.common.util.StatusBarUtils;
import com.oplus.melody.ui.base.RouteBuilder;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("NewApi")
public final class RuntimePermissionHelper {
    /**
     * Set from the fragment's getActivity() in the fragment constructor, so it is null if the
     * fragment was not attached then.
     */
    public final FragmentActivity activity;

    /**
     * Null when built from an activity. checkPermissions only tests it against null.
     */
    public final Runnable callbacks;

    /**
     * Stays null when built from an activity. requestPermissionsCompat then asks nothing unless
     * useActivity is true.
     */
    public com.coui.appcompat.preference.COUIPreferenceFragment fragment = null;
    /**
     * Non-null from when the tip window is added until it is removed. It also stays set when
     * removal is skipped because the activity is finishing or destroyed.
     */
    public LinearLayout tipsLayout = null;
    /**
     * Read when showTipsTask runs, not when it is posted, so the last text set before the delay
     * ends is shown.
     */
    public String tipsText = null;
    /**
     * A single instance, so removeCallbacks can cancel a pending show.
     */
    public final PermissionTipsRunnable showTipsTask = new PermissionTipsRunnable(this);
    /**
     * Starts false. Only when set true do permission requests go through the activity instead of
     * the fragment.
     */
    public boolean useActivity = false;


    public RuntimePermissionHelper(com.coui.appcompat.preference.COUIPreferenceFragment context, Runnable callbacks) {
        this.fragment = context;
        this.activity = context.getActivity();
        this.callbacks = callbacks;
    }

    public RuntimePermissionHelper(AppCompatActivity receiver) {
        this.activity = receiver;
        this.callbacks = null;
    }

    /**
     * Returns without navigating when PermissionUtils.isInvalidState() holds or the operation
     * counts as repeated. Otherwise it opens the permission route with requestId, asking for
     * "type_bluetooth".
     */
    public static void requestBluetoothPermissions(int requestId, Context activity, Bundle payload) {
        if (PermissionUtils.isInvalidState()) {
            return;
        }
        if (OperatorUtils.isRepeatedOperation(0)) {
            LogUtil.i("RuntimePermissionHelper", "checkBluetoothPermissionsInEmptyActivity isFastDoubleClick");
            return;
        }
        // Copies payload into a new Bundle so the caller's bundle is not changed.
        // "key_permissions" is written after putAll, so it overrides any same key in payload.
        Bundle extras = new Bundle();
        if (payload != null) {
            extras.putAll(payload);
        }
        ArrayList<String> types = new ArrayList<>();
        types.add("type_bluetooth");
        extras.putStringArrayList("key_permissions", types);
        SupportUtils.getInstance();
        RouteBuilder builder = RouteBuilder.create("/app/permission");
        builder.setRequestCode(requestId);
        // The cast selects the putExtra(String, Parcelable) overload for the bundle.
        builder.intent.putExtra("route_value", (Parcelable) extras);
        builder.navigate(activity);
    }

    /**
     * Unlike requestBluetoothPermissions, this has no guards and sends the bundle as given through
     * navigateForResult with requestId.
     */
    public static void startPermissionActivity(int requestId, Context activity, Bundle bundle) {
        SupportUtils.getInstance();
        RouteBuilder builder = RouteBuilder.create("/app/permission");
        builder.intent.putExtra("route_value", (Parcelable) bundle);
        builder.navigateForResult(activity, null, requestId);
    }

    /**
     * Returns false only when it has just opened the permission screen: activity not null,
     * notifications not granted, the "is_first_request_notification_permission" preference true
     * (its default), and no rationale to show. Every other case returns true and does nothing.
     */
    public static boolean checkNotificationPermission(FragmentActivity activity) {
        if (activity != null && !PermissionUtils.isNotificationGranted()
                && MelodyPreferences2.getPreferences("melody-model-settings").getBoolean("is_first_request_notification_permission", true)) {
            if (!activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                ArrayList<String> types = new ArrayList<>();
                types.add("type_notifications");
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("key_permissions", types);
                // Asks for "type_notifications" with request code 1005, which the result handler
                // must match.
                startPermissionActivity(1005, activity, bundle);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only when a request was sent. It returns false when the activity is null or
     * both permissions are already granted. Example: SCAN granted and CONNECT missing sends
     * ["android.permission.BLUETOOTH_CONNECT"] with code 1004 and returns true.
     */
    public final boolean checkBluetoothPermission() {
        LogUtil.d("RuntimePermissionHelper", "checkBluetoothPermission .. ");
        if (this.activity == null) {
            return false;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        if (!PermissionUtils.hasPermission("android.permission.BLUETOOTH_SCAN")) {
            arrayList.add("android.permission.BLUETOOTH_SCAN");
            LogUtil.d("RuntimePermissionHelper", "checkBluetoothPermission do not has permission BLUETOOTH_SCAN!");
        }
        if (!PermissionUtils.hasPermission("android.permission.BLUETOOTH_CONNECT")) {
            arrayList.add("android.permission.BLUETOOTH_CONNECT");
            LogUtil.d("RuntimePermissionHelper", "checkBluetoothPermission do not has permission BLUETOOTH_CONNECT!");
        }
        if (arrayList.isEmpty()) {
            LogUtil.d("RuntimePermissionHelper", "checkBluetoothPermission has bluetooth permission!");
            return false;
        }
        LogUtil.d("RuntimePermissionHelper", "checkBluetoothPermission requestPermissions");
        String[] permissions = new String[arrayList.size()];
        arrayList.toArray(permissions);
        requestPermissionsCompat(permissions, 1004);
        return true;
    }

    /**
     * Changes the caller's list, leaving only the permissions not yet granted. Example: [A, B]
     * with A granted leaves [B], requests B with code 1001 and returns false. It returns true when
     * nothing is missing, whether or not callbacks is set.
     */
    public final boolean checkPermissions(ArrayList<String> permissions) {
        if (!AppContext.isNullOrEmpty(permissions)) {
            Iterator<String> iterator = permissions.iterator();
            while (iterator.hasNext()) {
                if (PermissionUtils.hasPermission(iterator.next())) {
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // the list is being walked.
                    iterator.remove();
                }
            }
        }
        if (!permissions.isEmpty()) {
            String[] missing = new String[permissions.size()];
            for (int i = 0; i < permissions.size(); i++) {
                missing[i] = permissions.get(i);
            }
            requestPermissionsCompat(missing, 1001);
            return false;
        } else if (this.callbacks == null) {
            return true;
        } else {
            ArrayList<String> list = FindDeviceFragment.requiredPermissions;
            return true;
        }
    }

    /** Takes the permission tips away, as removePermissionTips does. */
    public final void dismiss() {
        removePermissionTips();
    }

    public final void removePermissionTips() {
        // Cancels any pending show first, so a tip posted but not yet shown does not appear after
        // this call.
        MelodyThreads.MainThread.mainHandler.removeCallbacks(this.showTipsTask);
        if (this.tipsLayout == null) {
            LogUtil.w("RuntimePermissionHelper", "removePermissionTips mTipsLinearLayout is null!");
            return;
        }
        // The layout is removed only while the activity is neither finishing nor destroyed.
        // Otherwise only a warning is logged.
        Activity activity = this.activity;
        if (activity == null) {
            LogUtil.w("RuntimePermissionHelper", "removePermissionTips mActivity is null!");
        } else if (activity.isFinishing()) {
            LogUtil.w("RuntimePermissionHelper", "removePermissionTips mActivity is finishing!");
        } else if (!activity.isDestroyed()) {
            ViewManager windowManager = activity.getWindowManager();
            if (windowManager == null) {
                LogUtil.i("RuntimePermissionHelper", "removePermissionTips windowManager is null!");
                return;
            }
            windowManager.removeView(this.tipsLayout);
            // Clearing the field makes a second call log a warning instead of removing the same
            // view twice.
            this.tipsLayout = null;
        } else {
            LogUtil.w("RuntimePermissionHelper", "removePermissionTips mActivity is destroyed!");
        }
    }

    public final void requestPermissionsCompat(String[] permissions, int requestCode) {
        // With useActivity false, the fragment asks. A null fragment, or a null activity when
        // useActivity is true, means nothing is requested.
        if (this.useActivity) {
            Activity activity = this.activity;
            if (activity != null) {
                activity.requestPermissions(permissions, requestCode);
                return;
            }
            return;
        }
        Fragment fragment = this.fragment;
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    public final void showPermissionTips(String tips) {
        this.tipsText = tips;
        Handler handler = MelodyThreads.MainThread.mainHandler;
        Runnable runnable = this.showTipsTask;
        // Cancelling the earlier post first debounces calls. Two calls 100 ms apart show only the
        // second text, 200 ms after the second call.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 200);
    }

    /**
     * The delayed task that builds and adds the tip window for its owner helper. The touch and key
     * handlers on the tip call back into that owner.
     */
    static final class PermissionTipsRunnable implements Runnable {
        final RuntimePermissionHelper owner;

        PermissionTipsRunnable(RuntimePermissionHelper receiver) {
            this.owner = receiver;
        }

        @Override
        public final void run() {
            RuntimePermissionHelper runtimePermissionHelper = this.owner;
            // An empty or null text skips showing but leaves any existing tip in place.
            if (TextUtils.isEmpty(runtimePermissionHelper.tipsText)) {
                LogUtil.w("RuntimePermissionHelper", "showPermissionTips tips is empty!");
                return;
            }
            Activity activity = runtimePermissionHelper.activity;
            if (activity == null) {
                LogUtil.w("RuntimePermissionHelper", "showPermissionTips mActivity is null!");
            } else if (activity.isFinishing()) {
                LogUtil.w("RuntimePermissionHelper", "showPermissionTips mActivity is finishing!");
            } else if (!activity.isDestroyed()) {
                ViewManager windowManager = activity.getWindowManager();
                if (windowManager == null) {
                    LogUtil.i("RuntimePermissionHelper", "showPermissionTips windowManager is null!");
                    return;
                }
                // Removes the previous tip window first, so at most one tip layout from this
                // helper is attached.
                if (runtimePermissionHelper.tipsLayout != null) {
                    windowManager.removeView(runtimePermissionHelper.tipsLayout);
                }
                runtimePermissionHelper.tipsLayout = new LinearLayout(activity);
                TextView textView = new TextView(activity);
                textView.setText(runtimePermissionHelper.tipsText);
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 13 dp.
                textView.setTextSize(1, 13.0f);
                textView.setTextColor(activity.getColor(R.color.melody_ui_white));
                runtimePermissionHelper.tipsLayout.addView(textView);
                runtimePermissionHelper.tipsLayout.setBackground(AppCompatResources.getDrawable(activity, R.drawable.melody_ui_permission_tips_background));
                runtimePermissionHelper.tipsLayout.setElevation((float) activity.getResources().getDimensionPixelSize(R.dimen.melody_ui_card_elevation));
                int dimensionPixelSize = activity.getResources().getDimensionPixelSize(R.dimen.melody_ui_permission_tips_dp_12);
                int dimensionPixelSize2 = activity.getResources().getDimensionPixelSize(R.dimen.melody_ui_permission_tips_dp_8);
                runtimePermissionHelper.tipsLayout.setPadding(dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize, dimensionPixelSize2);
                // A touch anywhere on the tip removes it and consumes the event.
                runtimePermissionHelper.tipsLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View view, MotionEvent motionEvent) {
                        LogUtil.d("RuntimePermissionHelper", "showPermissionTips onTouch");
                        PermissionTipsRunnable.this.owner.removePermissionTips();
                        return true;
                    }
                });
                runtimePermissionHelper.tipsLayout.setOnKeyListener(new PermissionTipsKeyListener(this));
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // The window is 90% of screen width. For example, 1080 px gives 972.
                layoutParams.width = (int) (StatusBarUtils.getScreenWidth(activity) * 0.9f);
                // -2 is WRAP_CONTENT for height and PixelFormat.TRANSLUCENT for format. 49 is
                // Gravity.TOP | CENTER_HORIZONTAL, so the tip sits centred near the top, offset
                // down by y.
                layoutParams.height = -2;
                layoutParams.format = -2;
                layoutParams.gravity = 49;
                layoutParams.y = activity.getResources().getDimensionPixelSize(R.dimen.melody_ui_permission_tips_dp_120);
                layoutParams.windowAnimations = R.style.Melody_UI_PermissionDetectTipsAnim;
                windowManager.addView(runtimePermissionHelper.tipsLayout, layoutParams);
            } else {
                LogUtil.w("RuntimePermissionHelper", "showPermissionTips mActivity is destroyed!");
            }
        }
    }
}
