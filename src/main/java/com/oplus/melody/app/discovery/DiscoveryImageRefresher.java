/*
 * Runnable posted by DiscoveryImageAnimationCallback after an animation ends. It reaches the
 * activity through that callback's listener and asks it to show the same resource in the same
 * image view again.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.model.zipdata.MelodyResourceDO;
import android.widget.ImageView;

public final class DiscoveryImageRefresher implements Runnable {
    public final DiscoveryImageAnimationCallback holder;
    public final ImageView imageView;
    public final MelodyResourceDO resource;

    public DiscoveryImageRefresher(DiscoveryImageAnimationCallback discoveryImageAnimationCallback, ImageView imageView, MelodyResourceDO imageResource) {
        this.holder = discoveryImageAnimationCallback;
        this.imageView = imageView;
        this.resource = imageResource;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DiscoveryDialogActivity discoveryDialogActivity = this.holder.outer.activity;
        // The third argument is null, so this redraw passes no follow-up action to showImage.
        discoveryDialogActivity.showImage(this.imageView, this.resource, null);
    }
}
