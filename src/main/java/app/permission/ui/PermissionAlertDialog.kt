/*
 * Builds an alert dialog whose message and optional checkbox are resized to the device font scale
 * once the dialog exists. create and show store the built dialog in mDialog, which every view
 * update and the back-key listener read, so views are looked up only after that. The checkbox
 * state lives in checked and is written to the host activity's preferences on each checkbox change
 * and again when back is pressed while the dialog shows.
 */
package app.permission.ui

import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.dispatch.MultiActionListener
import com.coui.appcompat.checkbox.COUICheckBox
import com.oplus.melody.common.util.MelodyPreferenceUtils
import fontscale.FontScaleUtils

class PermissionAlertDialog : DialogBuilder {
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    var activity: FragmentActivity? = null
    var checkBoxText: String? = null
    var checked: Boolean = false
    var showCheckBox: Boolean = false

    /**
     * Needs activity to be set whenever the message is a TextView or the checkbox is shown, since
     * both paths dereference it with !!; while mDialog is null it does nothing.
     */
    fun updateCheckBoxView() {
        val context = activity
        var dialog = mDialog
        if (dialog != null) {
            val msgView = dialog.findViewById<View>(android.R.id.message)
            if (msgView is TextView) {
                val fontScale = context!!.resources.configuration.fontScale
                val textSize = FontScaleUtils.getSuitableFontSize(
                    context.resources.getDimensionPixelSize(2131165344).toFloat(),
                    fontScale,
                    5
                ).toInt()
                msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }
        }
        dialog = mDialog
        if (dialog != null) {
            // The view with this id is always hidden, whether or not the checkbox is shown.
            val noMore = dialog.findViewById<TextView>(2131296625)
            noMore?.visibility = View.GONE
        }
        dialog = mDialog
        if (dialog != null) {
            val checkBox = dialog.findViewById<View>(2131296624)
            if (checkBox is COUICheckBox) {
                if (showCheckBox) {
                    checkBox.visibility = View.VISIBLE
                    checkBox.isChecked = checked
                    checkBox.text = checkBoxText
                    checkBox.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        FontScaleUtils.getSuitableFontSize(
                            context!!.resources.getDimensionPixelSize(2131166292).toFloat(),
                            context.resources.configuration.fontScale,
                            5
                        )
                    )
                    // Registering the listener here means every toggle updates checked and the
                    // stored preference at once.
                    checkBox.setOnStateChangeListener(CheckBoxStateListener(this))
                } else {
                    checkBox.visibility = View.GONE
                }
            }
        }
    }

    override fun create(): AlertDialog {
        // Applies the stored key listener to the builder before building it, so the dialog that
        // comes out carries it.
        super.setOnKeyListener(keyListener)
        val dialog = super.create()
        mDialog = dialog
        return dialog
    }

    override fun refreshViews() {
        super.refreshViews()
        updateCheckBoxView()
    }

    override fun show(): AlertDialog {
        // mDialog is set after super.show so that updateCheckBoxView can find the views the dialog
        // has now built.
        val dialog = super.show()
        mDialog = dialog
        updateCheckBoxView()
        return dialog
    }

    class BackKeyListener(val dialog: PermissionAlertDialog) :
        DialogInterface.OnKeyListener {

        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
            // Acts only on key down, so one back press saves once rather than twice, for down and
            // up.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                this.dialog.mDialog?.let {
                    if (it.isShowing) {
                        this.dialog.permissionHost?.also { listener ->
                            val preferences = MelodyPreferenceUtils.getPreferences(listener.target as FragmentActivity)
                            val editor = preferences.edit()
                            editor.putBoolean("not_pop_notification_permission_alert", this.dialog.checked)
                            editor.apply()
                        }
                    }
                }
            }
            // Returning false leaves the back key unconsumed, so the dialog still handles it as
            // usual.
            return false
        }
    }

    /**
     * Holds the last listener given to setOnKeyListener so that create can install it again.
     */
    var keyListener: DialogInterface.OnKeyListener? = null

    override fun setOnKeyListener(listener: DialogInterface.OnKeyListener?): AlertDialog.Builder {
        keyListener = listener
        super.setOnKeyListener(listener)
        return this
    }

    var mDialog: AlertDialog? = null

    var permissionHost: MultiActionListener? = null
}
