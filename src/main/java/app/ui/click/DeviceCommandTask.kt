package app.ui.click

import android.app.Dialog
import android.content.Context

/** The confirm-report dialog of the feedback page: confirming tells [callback] to send the report, then the dialog closes. */
class DeviceCommandTask(context: Context) : Dialog(context) {
    fun interface Callback {
        fun feedbacka()
    }

    var callback: Callback? = null
}
