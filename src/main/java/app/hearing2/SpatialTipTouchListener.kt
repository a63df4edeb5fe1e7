/*
 * Touch listener whose kind picks its behaviour. Kind 0 consumes touches until the spatial audio
 * tip has been recorded as shown, a preference flag that TipDismissListener sets. Any other kind
 * passes the event to ContainerView.feedbacka.
 */
package app.hearing2

import android.view.MotionEvent
import android.view.View
import com.customer.feedback.sdk.widget.ContainerView
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.MelodyPreferenceUtils

class SpatialTipTouchListener(private val kind: Int) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return when (kind) {
            0 -> {
                val preferences = MelodyPreferenceUtils.getPreferences(AppContext.context)
                // Returns true, consuming the touch, while the flag is missing or false.
                !preferences.getBoolean("spatial_audio_tip_showed", false)
            }
            else -> ContainerView.feedbacka(view, event)
        }
    }
}
