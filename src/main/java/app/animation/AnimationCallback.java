package app.animation;

import app.dispatch4.AnimatorCancelFuture;
import app.reddot.anim.RedDotAnimatorListener;
import app.reddot.anim.RedDotValueListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.coui.appcompat.reddot.COUIHintRedDot;
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

/**
 * One listener class serves several targets. The type picks how target is cast, so each type must
 * be paired with its matching target class or a ClassCastException follows.
 */
public final class AnimationCallback extends AnimatorListenerAdapter {
    public final Object target;
    public final int type;

    public AnimationCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only type 1 clears its flag on cancel. Every other type keeps the default cancel
        // handling.
        switch (this.type) {
            case 1:
                ((COUIHintRedDot) this.target).x = false;
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.type) {
            case 0:
                ((HideBottomViewOnScrollBehavior) this.target).c = null;
                return;
            case 1:
                ((COUIHintRedDot) this.target).x = false;
                return;
            case 2:
                ((com.google.android.material.textfield.a_2) this.target).a.setEndIconVisible(false);
                return;
            // Any type other than 0, 1 or 2 is treated as an AnimatorCancelFuture target.
            default:
                ((AnimatorCancelFuture) this.target).complete(8);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.type) {
            case 1:
                COUIHintRedDot redDot = (COUIHintRedDot) this.target;
                redDot.x = true;
                // The fade animator is built once, counting 255 down to 0 over 150 ms, and is
                // reused on every later start.
                if (redDot.y == null) {
                    ValueAnimator fadeAnimator = ValueAnimator.ofInt(255, 0);
                    redDot.y = fadeAnimator;
                    fadeAnimator.setDuration(150L);
                    redDot.y.addUpdateListener(new RedDotValueListener(redDot));
                    redDot.y.addListener(new RedDotAnimatorListener(0, redDot));
                }
                redDot.y.start();
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
