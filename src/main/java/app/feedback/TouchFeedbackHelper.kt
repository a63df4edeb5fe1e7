package app.feedback

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Gives a clickable view the press feedback of the one-space titles: it dims while pressed. The
 * touch itself still reaches the view's click listener.
 */
object TouchFeedbackHelper {
    private const val PRESSED_ALPHA = 0.5f

    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun applyTo(view: View) {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> v.alpha = PRESSED_ALPHA
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1.0f
            }
            false
        }
    }
}
