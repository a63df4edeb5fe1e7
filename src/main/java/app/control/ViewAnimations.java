/*
 * Static helpers for view transitions that keep no state and start their animation immediately.
 * The show and hide helpers scale, slide and fade a view together in one AnimatorSet. The scale
 * and slide last 417 ms; alpha finishes earlier, at 333 ms. fadeIn and fadeOut run a 300 ms
 * ValueAnimator between 0 and 1, pass each value to an update listener built around the view, and
 * attach a listener that works with an AnimatorCancelFuture. Only fadeOut returns its future to
 * the caller.
 */
package app.control;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import app.callbacks2.CollapseAnimatorListener;
import app.callbacks2.ExpandAnimatorListener;
import app.dispatch4.AnimatorCancelFuture;

public final class ViewAnimations {
    /**
     * Show scales both axes from 0.8 to 1, slides the view in to translation 0, and fades alpha
     * from 0 to 1. Because alpha stops at 333 ms, the view is fully opaque before the scale and
     * slide finish at 417 ms.
     */
    public static void playShowAnimation(View target, boolean offsetStart) {
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.8f, 1.0f);
        scaleYAnimator.setDuration(417);
        scaleYAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f));

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.8f, 1.0f);
        scaleXAnimator.setDuration(417);
        scaleXAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f));

        // The flag picks the entry side: true starts the view 360 px to the left of its rest
        // position, false 360 px to the right.
        float startTranslation = offsetStart ? -360.0f : 360.0f;
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, startTranslation, 0.0f);
        translationXAnimator.setDuration(417);
        translationXAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f));

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, View.ALPHA, 0.0f, 1.0f);
        alphaAnimator.setDuration(333);
        alphaAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, translationXAnimator, alphaAnimator);
        animatorSet.start();
    }

    /**
     * Hide mirrors show. It scales down to 0.8, fades alpha to 0 by 333 ms, and slides out to the
     * same side that show would have used to bring the view in.
     */
    public static void playHideAnimation(View target, boolean offsetStart) {
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1.0f, 0.8f);
        scaleYAnimator.setDuration(417);
        scaleYAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f));

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, View.SCALE_X, 1.0f, 0.8f);
        scaleXAnimator.setDuration(417);
        scaleXAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f));

        float endTranslation = offsetStart ? -360.0f : 360.0f;
        // Only an end value is given, so the slide starts from the view's current translationX.
        // After a completed show that is 0, and the view ends at plus or minus 360 px.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, endTranslation);
        translationXAnimator.setDuration(417);
        translationXAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f));

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, View.ALPHA, 1.0f, 0.0f);
        alphaAnimator.setDuration(333);
        alphaAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, translationXAnimator, alphaAnimator);
        animatorSet.start();
    }

    public static void fadeIn(View target) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300);
        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.0f, 0.6f, 1.0f));

        // A new future is created around the animator on every call.
        AnimatorCancelFuture future = new AnimatorCancelFuture(valueAnimator);
        valueAnimator.addUpdateListener(new ExpandAnimatorListener(1, target));
        // Kind 0 zeroes alpha and shows the view at start, then completes the future at end. The
        // future is not returned, so callers cannot wait for the fade in.
        valueAnimator.addListener(new FadeAnimatorListener(target, future, 0));
        valueAnimator.start();
    }

    public static AnimatorCancelFuture fadeOut(View target) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(300);
        // Fade out uses a different curve (0, 0, 0.2, 1) from fade in's (0.4, 0, 0.6, 1), with the
        // same 300 ms duration.
        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.2f, 1.0f));

        AnimatorCancelFuture future = new AnimatorCancelFuture(valueAnimator);
        valueAnimator.addUpdateListener(new CollapseAnimatorListener(1, target));
        valueAnimator.addListener(new DelegatingAnimatorListener(0, future));
        valueAnimator.start();
        // The caller receives the future built around this animator and can attach work to it.
        return future;
    }
}
