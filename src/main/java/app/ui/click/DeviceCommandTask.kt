package app.ui.click

import android.app.Dialog
import android.content.Context

/**
 * The confirm dialog of a feedback report: its confirm click (ViewClickDispatcher's confirm-report
 * action) hands the report to callback, then closes the dialog.
 */
class DeviceCommandTask(context: Context, val callback: ReportCallback?) : Dialog(context) {

    /** Sends the confirmed report. */
    fun interface ReportCallback {
        fun feedbacka()
    }
}
