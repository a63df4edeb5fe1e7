/*
 * Keeps the dialog's checked flag in step with the checkbox and, when a permission host is set,
 * saves the choice under not_pop_notification_permission_alert in the host activity's preferences.
 */
package app.permission.ui

import androidx.fragment.app.FragmentActivity
import com.coui.appcompat.checkbox.COUICheckBox
import com.oplus.melody.common.util.MelodyPreferenceUtils

class CheckBoxStateListener(val builder: PermissionAlertDialog) :
    COUICheckBox.OnStateChangeListener {

    override fun onStateChanged(
        checkBox: COUICheckBox,
        state: Int
    ) {
        // State 2 is treated as checked
        val isChecked = state == 2
        builder.checked = isChecked
        builder.permissionHost?.also { listener ->
            val preferences = MelodyPreferenceUtils.getPreferences(listener.target as FragmentActivity)
            val editor = preferences.edit()
            editor.putBoolean("not_pop_notification_permission_alert", isChecked)
            editor.apply()
        }
    }

}
