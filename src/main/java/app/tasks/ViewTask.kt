package app.tasks

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import app.anim.AnimatorFuture
import app.callbacks2.ExpandAnimatorListener
import app.callbacks2.NoiseReductionChildModeManager
import kotlin.jvm.internal.Ref

/**
 * Delayed view work posted by NoiseReductionChildModeManager. Kind 2 collapses the visible child
 * (ref.element) of container to height 0 and hides it; the manager stays in state 1 meanwhile.
 */
class ViewTask(
    val manager: NoiseReductionChildModeManager,
    val ref: Ref.ObjectRef<View?>,
    val container: ViewGroup,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val view = ref.element ?: return
                manager.delayHideTask = null
                manager.animFuture?.cancel(true)
                manager.switchState.set(1)
                // Mirror of the expand in DispatchRunnable kind 2: same 417 ms and curve.
                val animator = ValueAnimator.ofFloat(view.height.toFloat(), 0f)
                animator.setDuration(417L)
                animator.interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1.0f)
                animator.addUpdateListener(ExpandAnimatorListener(0, view))
                val future = AnimatorFuture(animator)
                animator.addListener(ExpandAnimatorListener(view, future, animator))
                manager.animFuture = future
                future.whenComplete { _, error ->
                    // A cancelled collapse leaves the view to whoever cancelled it.
                    if (error == null) {
                        NoiseReductionChildModeManager.hideChildViews(container)
                        view.layoutParams?.height = -2
                        manager.currentView = null
                        manager.switchState.set(0)
                    }
                }
                animator.start()
            }
        }
    }
}
