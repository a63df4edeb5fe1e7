package tasks

import android.widget.TextView
import equalizer.dialog.CustomEqAdjustDialog

/**
 * A task posted to a view once it is laid out; [kind] selects the work (19: the custom EQ
 * dialog's second tip takes the width of the last frequency label, as kind 16 of the diagnosis
 * DispatchRunnable does for the first tip and the first value label).
 */
class DelayedRefreshTask(val kind: Int, val target: Any, val view: Any?) : Runnable {

    override fun run() {
        when (kind) {
            19 -> {
                val dialog = target as CustomEqAdjustDialog
                val params = dialog.secondTipView.layoutParams
                // The width is 0 if the label has not been laid out yet.
                params.width = (view as TextView).width
                dialog.secondTipView.layoutParams = params
            }
        }
    }
}
