/*
 * Animator listener whose reaction depends on the type given at construction. Type 1 treats the
 * target as a COUIHintRedDot and sets its x field to false, both when the animation is cancelled
 * and when it ends. For any other type, cancel is left to the adapter, and on end the target is
 * completed as an AnimatorCancelFuture with 8.
 */
package app.animation;

import app.dispatch4.AnimatorCancelFuture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.coui.appcompat.reddot.COUIHintRedDot;

public final class AnimationCallback extends AnimatorListenerAdapter {
    public final Object target;
    public final int type;

    public AnimationCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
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
            case 1:
                ((COUIHintRedDot) this.target).x = false;
                return;
            // Any type other than 1 is treated as an AnimatorCancelFuture target.
            default:
                ((AnimatorCancelFuture) this.target).complete(8);
                return;
        }
    }
}
