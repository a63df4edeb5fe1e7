/*
 * Runs once a discovery result arrives: on first use it builds the discovery dialog for the
 * activity, then applies the dialog type and shows the devices captured at construction. Setup
 * writes its results into fields of the activity: the dialog, its cancel, key and dismiss
 * listeners, a receiver for closing system dialogs, the content views and the view pager.
 * dialogReady turns true only when every setup step succeeds, so later calls skip straight to
 * showing devices. A failure while creating or showing the dialog finishes the activity and leaves
 * dialogReady false. When the activity reports itself invalid, nothing is done except logging a
 * warning.
 */
package com.oplus.melody.app.discovery;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.widget.MelodyCompatImageView;
import com.oplus.melody.ui.widget.MelodyLottieAnimationView;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import homewatcher.HomeWatcherReceiver;
import app.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public final class DiscoveryDialogSetupConsumer implements Consumer {
    public final DiscoveryDialogActivity activity;
    /**
     * Passed unchanged, first to applyDialogType and then to showDevices, after setup.
     */
    public final List devices;
    public final int dialogType;
    /**
     * layoutMode and flags only reach showDevices.
     */
    public final int layoutMode;
    public final int flags;

    public DiscoveryDialogSetupConsumer(DiscoveryDialogActivity discoveryDialogActivity, Bundle bundle, List devices, int dialogType, int layoutMode, int flags) {
        this.activity = discoveryDialogActivity;
        this.devices = devices;
        this.dialogType = dialogType;
        this.layoutMode = layoutMode;
        this.flags = flags;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object input) {
        // The result may be null; a null result counts as having no strange resources.
        DiscoveryResult discoveryResult = (DiscoveryResult) input;
        int dialogFlag = DiscoveryDialogActivity.INIT_FLAG;
        DiscoveryDialogActivity discoveryDialogActivity = this.activity;
        if (!discoveryDialogActivity.isInvalid()) {
            // Setup runs only while dialogReady is false. Once it is true, later results go
            // straight to showing devices.
            if (!discoveryDialogActivity.dialogReady) {
                boolean ready = false;
                // Computed before the dialog exists so that setHasStrangeRes can pass it on as
                // soon as the dialog is resolved.
                discoveryDialogActivity.hasStrangeRes = discoveryResult != null && discoveryResult.getStrangeRes() != null;
                LogUtil2.debug("DiscoveryDialogActivity", new ActivityLogSupplier(discoveryDialogActivity, 0));
                // The dialog comes from CommonUtils.resolveExplicitClass and replaces any dialog
                // stored on the activity before.
                discoveryDialogActivity.dialog = (DiscoveryTimer) CommonUtils.resolveExplicitClass(DiscoveryTimer.class);
                discoveryDialogActivity.dialog.setHasStrangeRes(discoveryDialogActivity.hasStrangeRes);
                // A failure breaks out of this labeled block with ready still false. Every later
                // setup step is then skipped and false is stored in dialogReady.
                setup:
                {
                    try {
                        discoveryDialogActivity.dialog.create(discoveryDialogActivity);
                        // equals is called on the literal, so onNonValroLix also runs when
                        // valroLix is null or holds any value other than onNewDeviceDiscovery.
                        if (!"onNewDeviceDiscovery".equals(discoveryDialogActivity.valroLix)) {
                            discoveryDialogActivity.dialog.onNonValroLix();
                        }
                    } catch (Throwable th) {
                        LogUtil2.error("DiscoveryDialogActivity", "弹窗创建失败", th);
                        discoveryDialogActivity.finish();
                        break setup;
                    }
                    // Cancel and key listeners are attached before show is called. The dismiss
                    // listener is attached only after show succeeds.
                    discoveryDialogActivity.dialog.setCancelListener(new DialogCancelListener(discoveryDialogActivity));
                    discoveryDialogActivity.dialog.setKeyListener(new DialogKeyListener(discoveryDialogActivity));
                    try {
                        discoveryDialogActivity.dialog.show();
                    } catch (Throwable th) {
                        LogUtil2.error("DiscoveryDialogActivity", "弹窗显示失败", th);
                        discoveryDialogActivity.finish();
                        break setup;
                    }
                    View findViewById = discoveryDialogActivity.findViewById(2131297127);
                    // This view takes the dialog's background color. The fallback, black with
                    // alpha 138 of 255, applies only when dialog is null.
                    if (findViewById != null) {
                        int defaultColor = Color.argb(138, 0, 0, 0);
                        DiscoveryTimer dialog = discoveryDialogActivity.dialog;
                        findViewById.setBackgroundColor(dialog != null ? dialog.getBackgroundColor() : defaultColor);
                    }
                    discoveryDialogActivity.dialog.setDismissListener(new DialogDismissListener(discoveryDialogActivity));
                    // The receiver is registered for the CLOSE_SYSTEM_DIALOGS broadcast and
                    // reports to the activity through HomeWatcherCallback.
                    discoveryDialogActivity.homeWatcherReceiver = new HomeWatcherReceiver();
                    discoveryDialogActivity.homeWatcherReceiver.callback = new HomeWatcherCallback(discoveryDialogActivity);
                    IntentUtil.registerReceiver(discoveryDialogActivity, discoveryDialogActivity.homeWatcherReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"), true);
                    View contentView = discoveryDialogActivity.dialog.findContentView(2131297120);
                    // Without this content view the block ends with ready false, but the dialog
                    // stays shown and the activity is not finished; the next accept call runs the
                    // whole setup again.
                    if (contentView != null) {
                        discoveryDialogActivity.dialogContentView = contentView;
                        discoveryDialogActivity.dialog.setContentView(contentView);
                        discoveryDialogActivity.iconContainer = (ViewGroup) contentView.findViewById(2131297128);
                        // iconImage and viewPager are looked up inside iconContainer, so the
                        // layout must contain that container or these casts fail.
                        discoveryDialogActivity.iconImage = (MelodyCompatImageView) discoveryDialogActivity.iconContainer.findViewById(2131297129);
                        discoveryDialogActivity.viewPager = (ViewPager2) discoveryDialogActivity.iconContainer.findViewById(2131297139);
                        discoveryDialogActivity.videoView = (MelodyVideoAnimationView) contentView.findViewById(2131297138);
                        discoveryDialogActivity.backgroundImage = (MelodyCompatImageView) contentView.findViewById(2131297141);
                        discoveryDialogActivity.connectedTagImage = (MelodyCompatImageView) contentView.findViewById(2131297093);
                        discoveryDialogActivity.iconShadows = (ImageView) contentView.findViewById(2131297122);
                        discoveryDialogActivity.backgroundShadows = contentView.findViewById(2131297106);
                        discoveryDialogActivity.animIcon = (MelodyCompatImageView) contentView.findViewById(2131296567);
                        // Both lottie views are kept in one fixed-size list, in the order of the
                        // two ids.
                        discoveryDialogActivity.lottieViews = Arrays.asList((MelodyLottieAnimationView) contentView.findViewById(2131297131), (MelodyLottieAnimationView) contentView.findViewById(2131297132));
                        TextView textView = (TextView) contentView.findViewById(2131297136);
                        // One line only for landscape phones with a small screen.
                        boolean smallLandscape = false;
                        // Orientation 2 is landscape. A missing Resources or Configuration leaves
                        // smallLandscape false. For example, landscape with smallestScreenWidthDp
                        // 360 gives one line, while 400 keeps the layout's own limit.
                        if (discoveryDialogActivity.getResources() == null) {
                            LogUtil2.warn("DisplayUtils", "isPhoneLandShowing getResources is null, return default value;");
                        } else if (discoveryDialogActivity.getResources().getConfiguration() == null) {
                            LogUtil2.warn("DisplayUtils", "isPhoneLandShowing getResources is null, return default value;");
                        } else if (discoveryDialogActivity.getResources().getConfiguration().orientation == 2) {
                            int smallestWidthDp;
                            if (discoveryDialogActivity.getResources() == null) {
                                LogUtil2.warn("DisplayUtils", "getSmallestScreenWidthDp getResources is null, return default value;");
                                smallestWidthDp = 0;
                            } else if (discoveryDialogActivity.getResources().getConfiguration() != null) {
                                smallestWidthDp = discoveryDialogActivity.getResources().getConfiguration().smallestScreenWidthDp;
                            } else {
                                LogUtil2.warn("DisplayUtils", "getSmallestScreenWidthDp getResources is null, return default value;");
                                smallestWidthDp = 0;
                            }
                            if (smallestWidthDp <= 360) {
                                smallLandscape = true;
                            }
                        }
                        if (smallLandscape) {
                            textView.setMaxLines(1);
                        }
                        // The adapter is built on the activity's viewModel and attached last,
                        // after the page callback, the transformer and an offscreen limit of 2
                        // pages on each side of the current page.
                        discoveryDialogActivity.recycleAdapter = new DiscoveryRecycleAdapter(discoveryDialogActivity, discoveryDialogActivity.viewModel);
                        discoveryDialogActivity.viewPager.registerOnPageChangeCallback(new DiscoveryPageChangeListener(discoveryDialogActivity));
                        discoveryDialogActivity.viewPager.setPageTransformer(new DiscoveryPageTransformer());
                        discoveryDialogActivity.viewPager.setOffscreenPageLimit(2);
                        discoveryDialogActivity.viewPager.setAdapter(discoveryDialogActivity.recycleAdapter);
                        // Reached only after every view lookup above has run.
                        ready = true;
                    }
                }
                discoveryDialogActivity.dialogReady = ready;
            }
            // Runs both straight after a successful setup and on later calls. applyDialogType
            // always comes before showDevices and gets the same list.
            if (discoveryDialogActivity.dialogReady) {
                int dialogType = this.dialogType;
                List list = this.devices;
                discoveryDialogActivity.applyDialogType(dialogType, list);
                discoveryDialogActivity.showDevices(list, this.layoutMode, this.flags);
                return;
            }
            return;
        }
        LogUtil2.warn("DiscoveryDialogActivity", "selectDialogType ignore because activity invalid");
    }
}
