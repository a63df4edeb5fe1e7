/*
 * When an animation ends, stops the drawable if it is a platform Animatable2. It then posts a
 * DiscoveryImageRefresher to the activity's handler, which shows the listener's resource in its
 * image view again.
 */
package com.oplus.melody.app.discovery;

import android.graphics.drawable.Animatable2;

public final class DiscoveryImageAnimationCallback extends androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback {
    public final DiscoveryDialogActivity.ImageLoadListener outer;

    public DiscoveryImageAnimationCallback(DiscoveryDialogActivity.ImageLoadListener listener) {
        this.outer = listener;
    }

    @Override
    public final void onAnimationEnd(android.graphics.drawable.Drawable drawable) {
        // A drawable that is not a platform Animatable2 skips the stop call but still triggers the
        // refresh.
        if ((Object) drawable instanceof Animatable2) {
            ((Animatable2) (Object) drawable).stop();
        }
        DiscoveryDialogActivity.ImageLoadListener listener = this.outer;
        // Posting runs showImage later from the handler's queue instead of from inside the end
        // callback.
        listener.activity.mHandler.post(new DiscoveryImageRefresher(this, listener.imageView, listener.resource));
    }
}
