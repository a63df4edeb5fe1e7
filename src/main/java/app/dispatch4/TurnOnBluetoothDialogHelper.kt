/*
 * Shows a non-cancelable dialog that asks to enable Bluetooth, and receives the result of the
 * activity started for that through enableBluetoothLauncher. The dialog is built once and reused,
 * so the title and listener from the first showDialog call stay in place on later calls. When the
 * started activity returns, the dialog is dismissed. On success, the onConfirm field, not the
 * showDialog argument, receives true.
 */
package app.dispatch4

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.oplus.melody.common.util.LogUtil
import java.util.function.Consumer

class TurnOnBluetoothDialogHelper constructor(@JvmField val activity: AppCompatActivity) {

    /**
     * registerForActivityResult must run before the activity is started, so this helper has to be
     * constructed early in the activity's life.
     */
    @JvmField
    val enableBluetoothLauncher =
        this.activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()
        ) { activityResult: ActivityResult ->
            if (dialog != null)
                dialog?.dismiss()
            val resultCode = activityResult.resultCode
            // -1 is Activity.RESULT_OK. Any other result leaves onConfirm uncalled.
            if (resultCode == -1) {
                if (this.onConfirm != null)
                    onConfirm!!.accept(true)
            }
        }

    var dialog: AlertDialog? = null
    @JvmField
    var onConfirm: Consumer<Boolean>? = null

    fun getStringByName(name: String): String? = try {
        val resources = activity.resources
        // getIdentifier returns 0 for an unknown name, getString then throws, and the catch turns
        // that into null.
        resources.getString(resources.getIdentifier(name, "string", activity.packageName))
    } catch (e: Exception) {
        LogUtil.error(TAG, "getString name = $name", e)
        null
    }

    fun showDialog(onConfirm: Consumer<Boolean>?, tapToReConnectText : String) {
        if (dialog == null) {
            val keyCancel = getStringByName("melody_ui_common_cancel")
            val keyEnable = getStringByName("melody_ui_multi_devices_dialog_open")

            val builder = AlertDialog.Builder(this.activity)
            builder.setTitle(tapToReConnectText)
            builder.setNegativeButton(keyCancel, null)
            builder.setPositiveButton(keyEnable, DialogClickListener(0, this, onConfirm))
            dialog = builder.setCancelable(false).create()
        }
        if (dialog != null) dialog!!.show()
    }

    companion object {
        private const val TAG = "TurnOnBluetoothDialogHelper"
    }


}
