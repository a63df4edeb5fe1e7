package app.anim

import android.animation.Animator
import java.util.concurrent.CompletableFuture

/**
 * Completes when its animator ends; cancelling the future cancels the running animator.
 */
class AnimatorFuture(val animator: Animator) : CompletableFuture<Any?>() {
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        val cancelled = super.cancel(mayInterruptIfRunning)
        if (cancelled) {
            animator.cancel()
        }
        return cancelled
    }
}
