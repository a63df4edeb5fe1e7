/*
 * Handles touches in one of three ways chosen by `mode`. Mode 0 consumes touches until a stored
 * tip flag is true. Mode 1 drives a press animation on the view's background. Any other mode keeps
 * the parent from intercepting the gesture until it ends.
 */
package app.touch

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import app.drawable.PressFeedbackDrawable
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.MelodyPreferenceUtils

class MultiModeTouchListener(val mode: Int) : View.OnTouchListener {
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        when (mode) {
            0 -> {
                val preferences =
                    MelodyPreferenceUtils.getPreferences(AppContext.context)
                // A missing flag reads as false, so touches are consumed (true) until the
                // preference has been set to true.
                return !preferences.getBoolean("spatial_audio_tip_showed", false)
            }
            1 -> {
                view?.let {
                    val drawable: Drawable? = it.background
                    // A null `motionEvent` throws here whenever `view` is non-null.
                    if (motionEvent!!.actionMasked == MotionEvent.ACTION_DOWN && drawable is PressFeedbackDrawable) {
                        drawable.startPressAnimation()
                    }
                    if (motionEvent.actionMasked == MotionEvent.ACTION_UP || motionEvent.actionMasked == MotionEvent.ACTION_CANCEL) {
                        if (drawable is PressFeedbackDrawable) {
                            drawable.endPressAnimation()
                        }
                    }
                }
                // Returns false so the view's own touch handling still runs after the animation
                // step.
                return false
            }
            else -> {
                // Called on every event; only ACTION_UP clears the flag again, so CANCEL leaves
                // interception blocked.
                view!!.parent.requestDisallowInterceptTouchEvent(true)
                if (MotionEvent.ACTION_UP == motionEvent!!.actionMasked) {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
                return false
            }
        }
    }
}
