/*
 * Handles the two outcomes of the statement dialog for a MiniStatementActivity: cancel sets result
 * code 101 and closes the activity, while confirm records acceptance, turns the strengthen switch
 * on, dismisses the dialog and finishes.
 */
package app.device3

import app.device.DeviceUtils
import app.ai.helpers.MelodyPreferences2
import com.oplus.melody.miniapp.MiniStatementActivity
import statement.StatementDialog.StatementActionListener

class StatementDialogCallback(private val activity: MiniStatementActivity) :
    StatementActionListener {
    override fun onCancel() {
        DeviceUtils.isFeatureEnabled()
        activity.setResult(101)
        activity.finish()
    }

    override fun onConfirm() {
        MelodyPreferences2.markStatementAccepted()
        MelodyPreferences2.setStrengthenSwitchValue(true)
        activity.bottomDialog.dismiss()
        activity.finish()
    }

}
