/*
 * Glide target like DiscoveryImageLoadCallback but without the fade. It sizes the image view for
 * the drawable, shows it at once, sets the activity's imageLoaded flag, and then runs an optional
 * DelayedActionRunnable.
 */
package com.oplus.melody.app.discovery;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class DiscoveryImageLoadWithCallback extends com.bumptech.glide.request.target.CustomTarget {
    public final DiscoveryDialogActivity activity;
    public final ImageView imageView;
    /**
     * May be null, in which case loading ends once the view is shown.
     */
    public final DelayedActionRunnable callback;

    public DiscoveryImageLoadWithCallback(DiscoveryDialogActivity discoveryDialogActivity, ImageView imageView, DelayedActionRunnable delayedActionRunnable) {
        this.activity = discoveryDialogActivity;
        this.imageView = imageView;
        this.callback = delayedActionRunnable;
    }

    @Override
    public final void onResourceReady(Object obj, com.bumptech.glide.request.transition.Transition transition) {
        Drawable drawable = (Drawable) obj;
        DiscoveryDialogActivity.adjustImageView(this.activity, this.imageView, drawable);
        this.imageView.setImageDrawable(drawable);
        this.activity.imageLoaded = true;
        this.imageView.setVisibility(0);
        DelayedActionRunnable delayedActionRunnable = this.callback;
        // The callback runs only after imageLoaded is set and the view is visible, so it sees the
        // image already in place.
        if (delayedActionRunnable != null) {
            delayedActionRunnable.run();
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
