/*
 * Glide target that sizes the image view for a loaded drawable, sets and shows it, marks the
 * activity's image as loaded, and fades the view in.
 */
package com.oplus.melody.app.discovery;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class DiscoveryImageLoadCallback extends com.bumptech.glide.request.target.CustomTarget {
    public final DiscoveryDialogActivity activity;
    public final ImageView imageView;

    public DiscoveryImageLoadCallback(DiscoveryDialogActivity discoveryDialogActivity, ImageView imageView) {
        this.activity = discoveryDialogActivity;
        this.imageView = imageView;
    }

    @Override
    public final void onResourceReady(Object obj, com.bumptech.glide.request.transition.Transition transition) {
        Drawable drawable = (Drawable) obj;
        // The view is sized before the drawable is set, so it is adjusted for the new image first.
        DiscoveryDialogActivity.adjustImageView(this.activity, this.imageView, drawable);
        this.imageView.setImageDrawable(drawable);
        this.activity.imageLoaded = true;
        this.imageView.setVisibility(0);
        // Alpha animates to 1 over 300 ms. The fade is only visible if the view's alpha starts
        // below 1.
        this.imageView.animate().alpha(1.0f).setDuration(300L).start();
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
