/*
 * Watches an anchor view before each draw and, at most once per 60 ms, reads its window position
 * into the host's shared location buffer. When the anchor's top moves by 3 pixels or more, the
 * first such move dismisses the host tooltip, and each such move records the new top. In every
 * case the host's dismiss runnable is posted 60 ms later. The timestamp, buffer, last top and
 * shown flag all live on the host, so this listener only works alongside it.
 */
package app.callbacks3;

import android.view.View;
import android.view.ViewTreeObserver;

import app.callbacks.DispatchSupplier2;

import com.oplus.melody.common.util.LogUtil2;

public final class AnchorPositionListener implements ViewTreeObserver.OnPreDrawListener {
    public final AnchorTooltip host;

    public AnchorPositionListener(AnchorTooltip anchorTooltip) {
        this.host = anchorTooltip;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        // A call within 60 ms of the stored timestamp returns true at once, which lets the draw go
        // ahead untouched.
        if (System.currentTimeMillis() - this.host.showTimeMillis < 60) {
            return true;
        }
        this.host.showTimeMillis = System.currentTimeMillis();
        View view = this.host.anchorView;
        if (view != null) {
            // With no anchor view the buffer keeps its earlier contents, so the comparison below
            // uses the last known position.
            int[] location = this.host.locationBuffer;
            view.getLocationInWindow(location);
        }
        int[] location = this.host.locationBuffer;
        // Index 1 of getLocationInWindow is the y coordinate.
        int anchorTop = location[1];
        // Small movements of the anchor are ignored.
        if (Math.abs(anchorTop - this.host.anchorY) < 3) {
            // For example, a stored top of 100 and a new top of 102 differ by 2, so only the
            // delayed runnable is posted and anchorY stays 100.
            this.host.handler.postDelayed(this.host.dismissRunnable, 60L);
            return true;
        }
        // Only the first significant move dismisses, because tooltipShown stays true afterwards.
        if (!this.host.tooltipShown) {
            LogUtil2.debugLazy("MelodyCOUIToolTips", new DispatchSupplier2(anchorTop, this.host, 1));
            this.host.tooltipShown = true;
            this.host.dismiss();
            this.host.K = false;
        }
        // Removing the runnable before posting it again leaves one pending dismiss and restarts
        // its 60 ms delay.
        this.host.handler.removeCallbacks(this.host.dismissRunnable);
        this.host.anchorY = anchorTop;
        this.host.handler.postDelayed(this.host.dismissRunnable, 60L);
        return true;
    }
}
