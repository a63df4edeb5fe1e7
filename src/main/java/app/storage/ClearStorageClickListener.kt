package app.storage

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.oplus.melody.common.util.LogUtil2

/**
 * Positive button of the low storage dialog: with a storage cleaner on the phone it opens the
 * cleaner; otherwise the button only acknowledges and closes the dialog.
 */
class ClearStorageClickListener(
    private val activity: Activity,
    private val hasClearAction: Boolean
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        if (!hasClearAction) {
            return
        }
        try {
            val intent = Intent("oplus.intent.action.CLEAR_MAIN_ACTIVITY")
            intent.setPackage("com.coloros.phonemanager")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(activity.packageManager) == null) {
                intent.setAction("com.oppo.cleandroid.ui.ClearMainActivity")
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            LogUtil2.error("LowStorageHelper", "startClearActivity: ", e)
        }
    }
}
