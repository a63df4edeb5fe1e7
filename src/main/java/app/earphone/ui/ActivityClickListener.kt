package app.earphone.ui

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.oplus.melody.common.util.LogUtil2

/**
 * Dialog button that leads out of [activity]; kind 0 opens the system page of this app's
 * notifications, where the user can allow them.
 */
class ActivityClickListener(private val activity: FragmentActivity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            LogUtil2.error("ActivityClickListener", "open notification settings failed", e)
        }
        dialog?.dismiss()
    }
}
