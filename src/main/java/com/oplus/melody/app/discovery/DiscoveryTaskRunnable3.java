/*
 * Runnable that casts its target according to kind. Kind 0 closes a DiscoveryDialogActivity, 1
 * asks a ViewPager2 to reapply its page transform, and 2 advances a DiscoveryStepTask. Any other
 * kind animates the option and button views of a DiscoveryViewState.
 */
package com.oplus.melody.app.discovery;

import androidx.viewpager2.widget.ViewPager2;

import com.oplus.melody.common.util.LogUtil2;

import visibility.ViewVisibilityUtils;

public final class DiscoveryTaskRunnable3 implements Runnable {

    public final int kind;

    public final Object target;

    public DiscoveryTaskRunnable3(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DiscoveryDialogActivity discoveryDialogActivity = (DiscoveryDialogActivity) this.target;
                LogUtil2.log("DiscoveryDialogActivity", "mDismissRunnable run");
                discoveryDialogActivity.closeDialog();
                break;
            case 1:
                ((ViewPager2) this.target).requestTransform();
                break;
            case 2:
                DiscoveryStepTask discoveryStepTask = (DiscoveryStepTask) this.target;
                DiscoveryDialogActivity stepActivity = discoveryStepTask.activity;
                // Mode 1 and status 5 are set on the activity before proceed(), so the next step
                // already sees them.
                stepActivity.setMode(1);
                stepActivity.setStatus(5);
                discoveryStepTask.proceed();
                break;
            default:
                DiscoveryViewState discoveryViewState = (DiscoveryViewState) this.target;
                // optionView is included only when the option row was shown, so a hidden option
                // stays out of the animation while the buttons still animate.
                if (discoveryViewState.optionShown) {
                    ViewVisibilityUtils.animateVisibility(1, 0, discoveryViewState.optionView, discoveryViewState.primaryButton, discoveryViewState.secondaryButton);
                } else {
                    ViewVisibilityUtils.animateVisibility(1, 0, discoveryViewState.primaryButton, discoveryViewState.secondaryButton);
                }
                break;
        }
    }
}
