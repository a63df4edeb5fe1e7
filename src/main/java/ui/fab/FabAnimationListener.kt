/*
 * Changes a view's visibility at the start and end of an animation, with the constructor choosing
 * the behaviour through classId. For the view variant, a start while showing makes the view
 * visible with alpha 0. An end while hiding sets it to GONE.
 */
package ui.fab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class FabAnimationListener : AnimatorListenerAdapter {
    val classId: Int
    val show: Boolean
    val target: Any

    // The button itself is not kept; only the listener is stored as target.
    constructor(
        button: com.google.android.material.floatingactionbutton.FloatingActionButton,
        show: Boolean,
        listener: com.google.android.material.floatingactionbutton.FloatingActionButton.OnVisibilityChangedListener
    ) : super() {
        this.classId = 0
        this.show = show
        this.target = listener
    }

    constructor(view: View, show: Boolean) : super() {
        this.classId = 1
        this.show = show
        this.target = view
    }

    override fun onAnimationEnd(animation: Animator) {
        when (classId) {
            // The button variant has no handling and fails when invoked.
            0 -> throw NullPointerException()
            else -> {
                // A paused animation also leaves the view as it is, and when show is true the end
                // changes nothing.
                if (!animation.isPaused && !this.show) {
                    val view = this.target as View
                    view.setVisibility(8)
                }
                return
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (classId) {
            0 -> throw NullPointerException()
            else -> {
                if (this.show) {
                    val view = this.target as View
                    // Alpha starts at 0, so the view is visible but transparent until the
                    // animation raises it.
                    view.setVisibility(0)
                    view.setAlpha(0.0f)
                }
                return
            }
        }
    }
}
