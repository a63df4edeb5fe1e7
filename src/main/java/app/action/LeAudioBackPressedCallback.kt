/*
 * Consumes the back key while enabled and only writes a debug log, so back neither closes nor
 * navigates anything.
 */
package app.action

import com.oplus.melody.common.util.LogUtil2
import androidx.activity.OnBackPressedCallback

/** Absorbs the back key, only logging it. */
class LeAudioBackPressedCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {

    override fun handleOnBackPressed() {
        LogUtil2.d("m_bt_le.LeAudioDialogHelper", "checkAndShowInitLoadingDialog, KEYCODE_BACK.")
    }
}
