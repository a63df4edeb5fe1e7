/*
 * Ties an Animator to a CompletableFuture, so that cancelling the future with interruption also
 * stops the animation if it is still running.
 */
package app.dispatch4;

import android.animation.Animator;

import java.lang.ref.WeakReference;
import java.util.concurrent.CompletableFuture;

public final class AnimatorCancelFuture extends CompletableFuture<Integer> {
    public final WeakReference<Animator> animatorRef;

    public AnimatorCancelFuture(Animator animator) {
        this.animatorRef = new WeakReference<>(animator);
    }

    @Override // java.util.concurrent.CompletableFuture, java.util.concurrent.Future
    public final boolean cancel(boolean z) {
        // When the flag is false, only the future is cancelled and the animator keeps running.
        if (z) {
            Animator animator = this.animatorRef.get();
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
        return super.cancel(z);
    }
}
