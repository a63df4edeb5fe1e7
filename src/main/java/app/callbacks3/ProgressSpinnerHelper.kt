/*
 * Sets the progress bar inside an alert dialog's window to the given value. It only logs when the
 * dialog has no window.
 */
package app.callbacks3

import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import app.debug.messages.IntLogSupplier
import com.coui.appcompat.progressbar.COUIHorizontalProgressBar
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2

object ProgressSpinnerHelper {
    fun setProgress(dialog: AlertDialog, value: Int) {
        LogUtil2.debugLazy("MelodyProgressSpinnerDialog", IntLogSupplier(value, 13))
        val window: Window? = dialog.window
        if (window != null) {
            // The nullable cast yields null when the bar is missing, so the assignment is skipped
            // instead of throwing.
            val progressBar = window.findViewById<View>(R.id.zen_mode_scene_loading_progress_bar) as COUIHorizontalProgressBar?
            progressBar?.progress = value
        }
    }
}
