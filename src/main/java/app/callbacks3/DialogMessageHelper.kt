/*
 * Replaces the message text of a showing dialog. It does nothing if the dialog is null, hidden or
 * lacks the message view.
 */
package app.callbacks3

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.oplus.melody.R

object DialogMessageHelper {
    fun setMessage(dialog: AlertDialog?, message: String?) {
        if (dialog == null || !dialog.isShowing) return
        dialog.findViewById<TextView>(R.id.melody_zen_mode_dialog_message)?.text = message
    }
}
