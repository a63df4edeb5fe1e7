package app.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sets the view's height to the animator's current value on every frame, so the view grows or
 * shrinks with the animation. kind tells the call sites apart; 2 is the expanding tip view.
 */
public final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final View view;

    public HeightUpdateListener(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams params = this.view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = (int) ((Float) animation.getAnimatedValue()).floatValue();
        this.view.setLayoutParams(params);
    }
}
