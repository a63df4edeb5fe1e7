/*
 * Animator listener that logs lazily when the animation ends and passes the animator to the
 * owner's onResult2. A cancel is only logged, and start and repeat do nothing.
 */
package app.hearing3;

import android.animation.Animator;

import app.devicecard3.CustomEqLogMessage;
import androidx.media3.session.RadarGoldInCallback;

import com.oplus.melody.common.util.LogUtil2;

public final class RightInAnimatorListener implements Animator.AnimatorListener {
    public final RadarGoldInCallback owner;

    public RightInAnimatorListener(RadarGoldInCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, so the owner still receives onResult2
        // for a cancelled animation.
        LogUtil2.debug("EnhanceDataUtils", "startRightInAnimator.rightInAnimator onAnimationCancel");
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        LogUtil2.debugLazy("EnhanceDataUtils", new CustomEqLogMessage(13, this.owner));
        this.owner.onResult2(animator);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
