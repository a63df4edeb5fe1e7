/*
 * Completion callback for the discovery dialog's background image, receiving either a Uri or a
 * Throwable. It adjusts the activity's image, background, cover and overlay views and tells the
 * presenter to show content with a true or false flag. Afterwards, for mode 2 with a current
 * earphone, it reports a SHOW_RES event carrying "1" if the image view is visible and "0"
 * otherwise.
 */
package com.oplus.melody.app.discovery;

import android.net.Uri;

import com.oplus.melody.common.util.LogUtil2;

import report.EventType;
import visibility.ViewVisibilityUtils;

import java.util.function.BiConsumer;

public final class ImageLoadCallback implements BiConsumer {

    public final DiscoveryDialogActivity activity;

    public final int mode;

    public final boolean bindFlag;

    public final Boolean accountFlag;

    public final DiscoveryDialogPresenter presenter;

    /**
     * The DiscoveryResult handed on to presenter.showContent; it is not called here.
     */
    public final DiscoveryResult callback;

    public ImageLoadCallback(DiscoveryDialogActivity discoveryDialogActivity, int mode, boolean bindFlag, Boolean accountFlag, DiscoveryDialogPresenter discoveryDialogPresenter, DiscoveryResult discoveryResult) {
        this.activity = discoveryDialogActivity;
        this.mode = mode;
        this.bindFlag = bindFlag;
        this.accountFlag = accountFlag;
        this.presenter = discoveryDialogPresenter;
        this.callback = discoveryResult;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object value, Object error) {
        // Starts at 1 and drops to 0 when the image view ends up not View.VISIBLE.
        int imageShown = 1;
        Uri uri = (Uri) value;
        Throwable throwable = (Throwable) error;
        DiscoveryDialogActivity discoveryDialogActivity = this.activity;
        int mode = this.mode;
        boolean bindFlag = this.bindFlag;
        Boolean accountFlag = this.accountFlag;
        LogUtil2.logLazy("DiscoveryDialogActivity", new UpdateBackgroundLogSupplier(discoveryDialogActivity, mode, bindFlag, throwable, uri, accountFlag));
        DiscoveryDialogPresenter discoveryDialogPresenter = this.presenter;
        DiscoveryResult discoveryResult = this.callback;
        // Success needs both a null error and a non-null Uri; a null Uri without an error takes
        // the failure path.
        if (throwable == null && uri != null) {
            if (!discoveryDialogActivity.simpleMode) {
                Object tag = discoveryDialogActivity.imageView.getTag(2131297142);
                LogUtil2.logLazy("DiscoveryDialogActivity", new TagLogSupplier(1, tag));
                // The animation starts unless the tag is Boolean true; a missing or non-Boolean
                // tag counts as not set.
                if (!(tag instanceof Boolean) || !(Boolean) tag) {
                    ViewVisibilityUtils.startAnimation(discoveryDialogActivity.imageView, null);
                }
            }
            // showContent gets false only when bindFlag is false and accountFlag is null or false.
            // Otherwise it gets true, and the cover and overlay are hidden as well.
            if (!bindFlag && (accountFlag == null || !accountFlag)) {
                discoveryDialogPresenter.showContent(false, discoveryResult);
            } else {
                discoveryDialogPresenter.showContent(true, discoveryResult);
                discoveryDialogActivity.coverView.setVisibility(8);
                discoveryDialogActivity.overlayView.setVisibility(8);
            }
        } else {
            // On failure the image, cover and overlay are hidden and content is shown with true;
            // the background view is hidden only outside simple mode.
            if (!discoveryDialogActivity.simpleMode) {
                discoveryDialogActivity.backgroundView.setVisibility(8);
            }
            discoveryDialogActivity.imageView.setVisibility(8);
            discoveryDialogActivity.coverView.setVisibility(8);
            discoveryDialogActivity.overlayView.setVisibility(8);
            discoveryDialogPresenter.showContent(true, discoveryResult);
        }
        // report whether the background image ended up visible
        if (discoveryDialogActivity.imageView.getVisibility() != 0) {
            imageShown = 0;
        }
        DiscoveryTalbeRix currentEarphone = discoveryDialogActivity.getCurrentEarphone();
        // An event is sent only when there is a current earphone and mode is 2.
        if (currentEarphone != null && mode == 2) {
            DiscoveryDialogActivity.reportEvent(currentEarphone.getProductId(), currentEarphone.getId(), EventType.SHOW_RES, Integer.toString(imageShown), null);
        }
    }
}
