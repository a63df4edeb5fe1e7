package app.dispatch4

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * The answer of the update reminder check of the detail page. When a reminder is due and the page
 * may show a dialog (no page or dialog bit set, the activity alive, no reminder showing), it asks
 * the user to update the app; "Update" opens the app's store page.
 */
class AppUpdateRemindCallback(
    val viewModel: DetailMainViewModel,
    val activity: Activity,
    val address: String?
) : (Any?, Any?) -> Unit {

    override fun invoke(result: Any?, error: Any?) {
        if (error != null) {
            LogUtil2.warn(TAG, "checkAndShowDialog error: $error")
            return
        }
        if (result != true) {
            return
        }
        if (viewModel.getState() != 0 || activity.isFinishing || activity.isDestroyed) {
            LogUtil2.debug(TAG, "checkAndShowDialog page busy, state: ${viewModel.getState()}")
            return
        }
        val showing = AppUpdateRemindHelper.dialog
        if (showing != null && showing.isShowing) {
            return
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.update_app_dialog_title)
            .setMessage(R.string.update_app_dialog_message)
            .setNegativeButton(R.string.update_app_dialog_later, null)
            .setPositiveButton(R.string.update_app_dialog_update) { _, _ -> openStorePage() }
            .create()
        dialog.setOnDismissListener { AppUpdateRemindHelper.dialog = null }
        AppUpdateRemindHelper.dialog = dialog
        dialog.show()
    }

    private fun openStorePage() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtil2.warn(TAG, "no store to open for $address")
        }
    }

    companion object {
        private const val TAG = "AppUpdateRemindHelper"
    }
}
