/*
 * End listener for a dynamic animation on a COUISnackBar. When the animation stops, it sets the
 * bar's h view to visibility 8 and removes its u view from its g group.
 */
package snackbar;

import android.view.View;
import android.view.ViewGroup;

import com.coui.appcompat.snackbar.COUISnackBar;

import androidx.dynamicanimation.animation.DynamicAnimation;

public final class SnackBarDismissListener implements DynamicAnimation.OnAnimationEndListener {

    public final COUISnackBar snackBar;

    public SnackBarDismissListener(COUISnackBar snackBar) {
        this.snackBar = snackBar;
    }

    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        View view = snackBar.h;
        if (view != null) {
            view.setVisibility(8);
        }
        ViewGroup viewGroup = snackBar.g;
        if (viewGroup != null) {
            viewGroup.removeView(snackBar.u);
        }
    }
}
