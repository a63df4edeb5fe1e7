/*
 * Shrinks a view slightly while it is pressed, using a spring whose value runs from 0 (released)
 * to 10000 (fully pressed). animateTo builds the spring on first use and moves it. Each update
 * reaches setScale, which turns press depth and the view's area into a uniform scale about the
 * view's centre.
 */
package ui.animation;

import android.content.Context;
import android.view.View;

import androidx.media3.session.t_2;

import app.logging.Logger2;

import easing.Interpolator;

import dynamicanimation.SpringAnimation;
import dynamicanimation.SpringForce;

import property.FloatProperty;

public final class PressFeedbackHelper {
    public static final Interpolator INTERPOLATOR = new Interpolator(0);
    /**
     * Lets the spring read the press depth from mScale and write it through setScale.
     */
    public static final FloatProperty SCALE_PROPERTY = new FloatProperty() {
        @Override
        public final float getValue(Object object) {
            return ((PressFeedbackHelper) object).mScale;
        }

        @Override
        public final void setValue(Object object, float value) {
            ((PressFeedbackHelper) object).setScale(value);
        }
    };
    private static final String TAG = "COUIPressFeedbackHelper";
    public final boolean enable;
    public float mMaxGradientArea;
    public float mMinGradientArea;
    public float mScale;
    public SpringAnimation mSpringAnimation;
    public View mTargetView;

    /**
     * Reads three dimension resources: the square of one gives the minimum area and the product of
     * the other two gives the maximum, both in square pixels.
     */
    public PressFeedbackHelper(View view) {
        this.enable = true;
        this.mMinGradientArea = 0.0f;
        this.mMaxGradientArea = 0.0f;
        this.mTargetView = view;
        Context context = view.getContext();
        int dimensionPixelOffset = context.getResources().getDimensionPixelOffset(2131165986);
        this.mMinGradientArea = dimensionPixelOffset * dimensionPixelOffset;
        int dimensionPixelOffset2 = context.getResources().getDimensionPixelOffset(2131165980);
        this.mMaxGradientArea = context.getResources().getDimensionPixelOffset(2131165979) * dimensionPixelOffset2;
    }

    public final void animateTo(boolean z) {
        if (!this.enable) {
            return;
        }
        if (this.mSpringAnimation == null) {
            SpringForce springForce = t_2.e(0.0f, 0.3f);
            SpringAnimation springAnimation = new SpringAnimation(this, SCALE_PROPERTY);
            this.mSpringAnimation = springAnimation;
            springAnimation.mSpring = springForce;
            springAnimation.addUpdateListener(new PanelAnimationListener(0, this));
        }
        // true drives the spring toward 10000, and false back to 0.
        this.mSpringAnimation.animateToFinalPosition(z ? 10000.0f : 0.0f);
    }

    public final void setScale(float value) {
        View view = this.mTargetView;
        if (view == null) {
            Logger2.warn(TAG, "press effect target is null!");
            return;
        }
        // the scale is computed from the previous press depth before it is replaced
        float progress = this.mScale / 10000.0f;
        // Holds the view's area, width times height, despite its name.
        float width = view.getWidth() * this.mTargetView.getHeight();
        float minArea = this.mMinGradientArea;
        float scale = 0.92f;
        // At or below the minimum area the pressed scale is 0.92, at or above the maximum it is
        // 0.98, and in between it is 0.92 plus up to 0.06 by the interpolated position.
        if (width > minArea) {
            float maxArea = this.mMaxGradientArea;
            if (width < maxArea) {
                scale += INTERPOLATOR.getInterpolation((width - minArea) / (maxArea - minArea)) * 0.060000002f;
            } else {
                scale = 0.98f;
            }
        }
        // Blends from 1 toward the pressed scale by progress; e.g. a small view (0.92) at progress
        // 0.5 gets 1 - 0.08 × 0.5 = 0.96.
        float scaleX = 1.0f - ((1.0f - scale) * progress);
        this.mScale = value;
        View target = this.mTargetView;
        if (target != null) {
            // Pivots at the centre so the view shrinks evenly on all sides.
            target.setPivotX(target.getWidth() / 2.0f);
            this.mTargetView.setPivotY(this.mTargetView.getHeight() / 2.0f);
            this.mTargetView.setScaleX(scaleX);
            this.mTargetView.setScaleY(scaleX);
        }
    }
}
