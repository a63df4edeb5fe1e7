/*
 * Keeps a view visible during a value-driven fade and settles an AnimatorCancelFuture at the end.
 * Kind 0 sets alpha to zero and shows the view at start, then completes the future with 0 at end;
 * on cancel it only calls the adapter. Kind 1 shows the view at start and again at end, then
 * completes with 0. On cancel, kind 1 shows the view and fails the future with
 * CancellationException.
 */
package app.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.dispatch4.AnimatorCancelFuture;

import java.util.concurrent.CancellationException;

public final class FadeAnimatorListener extends AnimatorListenerAdapter {

    public final View view;
    public final AnimatorCancelFuture future;
    public final int kind;

    public FadeAnimatorListener(View view, AnimatorCancelFuture animatorCancelFuture, int kind) {
        this.kind = kind;
        this.view = view;
        this.future = animatorCancelFuture;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 1:
                super.onAnimationCancel(animator);
                this.view.setVisibility(0);
                // Failing the future with a CancellationException lets a waiting caller tell a
                // cancel apart from a normal end. The view is still left visible.
                this.future.completeExceptionally(new CancellationException());
                break;
            default:
                super.onAnimationCancel(animator);
                break;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                // Kind 0 completes the future and does not call the adapter's onAnimationEnd.
                this.future.complete(0);
                break;
            default:
                super.onAnimationEnd(animator);
                this.view.setVisibility(0);
                this.future.complete(0);
                break;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 0:
                View view = this.view;
                // Alpha is set to zero before the view is made visible, so it does not appear at
                // full opacity before the first update applies the animated value.
                view.setAlpha(0.0f);
                view.setVisibility(0);
                break;
            default:
                super.onAnimationStart(animator);
                this.view.setVisibility(0);
                break;
        }
    }
}
