/*
 * When the popup is dismissed, records that the spatial audio tip has been shown, which stops kind
 * 0 of SpatialTipTouchListener from consuming touches.
 */
package app.hearing2

import android.widget.PopupWindow
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.MelodyPreferenceUtils

class TipDismissListener : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        val preferences = MelodyPreferenceUtils.getPreferences(AppContext.context)
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putBoolean("spatial_audio_tip_showed", true).apply()
    }
}
