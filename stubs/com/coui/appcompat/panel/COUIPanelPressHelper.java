// Stand-in for the COUI widget helper COUIPanelPressHelper (COUI UI library, not served): scales a
// pressed panel view with the animator that runs the press feedback.
package com.coui.appcompat.panel;

import android.animation.ValueAnimator;
import android.view.View;

public class COUIPanelPressHelper {
    /** The scale the pressed view was given last. */
    public float currentScale = 1.0f;

    /** One frame of the press animation: the animated value is the view's scale. */
    public static void b(COUIPanelPressHelper helper, View view, ValueAnimator animator) {
        Object value = animator.getAnimatedValue();
        if (value instanceof Float) {
            helper.currentScale = (Float) value;
            view.setScaleX(helper.currentScale);
            view.setScaleY(helper.currentScale);
        }
    }
}
