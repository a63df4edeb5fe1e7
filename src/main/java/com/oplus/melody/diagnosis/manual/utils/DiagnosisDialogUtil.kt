/*
 * Shows two modal notices during the manual check: a box-check notice, and a pass dialog asking
 * for the earbuds to go back in the box. Each is kept in a shared field that holds the dialog now
 * on screen or null. Showing a new notice dismisses the old one first. The dismiss listeners clear
 * a field only when it still points at the dismissed instance. reset() tears both down without
 * running those listeners.
 */
package com.oplus.melody.diagnosis.manual.utils

import com.oplus.melody.R
import app.adapter.MidEndView
import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import app.ai.helpers.OperatorUtils

object DiagnosisDialogUtil {
    /**
     * Window in milliseconds (60 s) after an ear detection during which the box notice still
     * applies.
     */
    private const val SHOW_BOX_NOTICE_LIMIT: Long = 60000
    const val DELAY_TO_SHOW_DURATION: Long = 1000

    /**
     * The dialogs are created with an Activity, so they hold that Activity until they are
     * dismissed or reset() runs.
     */
    var boxNoticeDialog: AlertDialog? = null
    var passDialog: AlertDialog? = null

    /** Forgets the ear-in-box notice once [dialog] is dismissed. */
    @JvmStatic
    fun onEarInBoxNoticeDismiss(dialog: android.content.DialogInterface?) {
        // The identity check stops a late dismiss of a replaced dialog from clearing the newer
        // one.
        if (passDialog === dialog) passDialog = null
    }

    /** Forgets the box-check notice once [dialog] is dismissed. */
    @JvmStatic
    fun onBoxCheckNoticeDismiss(dialog: android.content.DialogInterface?) {
        if (boxNoticeDialog === dialog) boxNoticeDialog = null
    }

    interface DialogListener {
        fun callback()
    }

    /**
     * Reads the detection time and then clears it, so a second call returns false until a new
     * detection is recorded. Example: with isJustBoxLightBtnCheck true, a detection 30 s ago gives
     * true, 90 s ago gives false, and 0 or a null earDetection gives false.
     */
    fun needShowBoxNoticeDialog(): Boolean {
        val detectTime = CheckCategoryManager.getInstance().earDetection?.detectTime ?: 0L
        CheckCategoryManager.getInstance().earDetection?.detectTime = 0
        return (
                CheckCategoryManager.getInstance().isJustBoxLightBtnCheck
                        && (detectTime != 0L
                        && (System.currentTimeMillis() - detectTime <= SHOW_BOX_NOTICE_LIMIT))
                )
    }

    /**
     * Listeners are removed before dismissing so the dismissals do not call them, and then the
     * fields are cleared directly.
     */
    fun reset() {
        passDialog?.setOnDismissListener(null)
        passDialog?.dismiss()
        passDialog = null
        boxNoticeDialog?.setOnDismissListener(null)
        boxNoticeDialog?.dismiss()
        boxNoticeDialog = null
    }

    /**
     * When the dialog cannot or should not be shown, the listener is called at once so the
     * caller's flow continues without waiting for a button press.
     */
    fun showBoxCheckNoticeDialog(titleRes: Int, activity: Activity?, listener: DialogListener? = null) {
        if (activity == null) {
            listener?.callback()
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            listener?.callback()
            return
        }
        // A repeated operation, as reported by OperatorUtils, skips the dialog but still runs the
        // callback.
        if (OperatorUtils.isRepeatedOperation(0)) {
            listener?.callback()
            return
        }
        // The old dialog's dismiss listener may fire after the new dialog is stored; the identity
        // check in that listener keeps the new reference.
        if (boxNoticeDialog?.isShowing == true) boxNoticeDialog?.dismiss()
        // The builder chain ends in show(), and the dialog it returns is what gets stored.
        boxNoticeDialog = MidEndView(activity).apply {
            setTitle(titleRes)
            setMessage(R.string.melody_ui_manual_can_remove_from_bin)
            setPositiveButton(R.string.melody_ui_common_i_know) { dialog, _ ->
                listener?.callback()
                dialog.dismiss()
            }
        }
            .setOnDismissListener { dialog ->
                if (boxNoticeDialog === dialog) boxNoticeDialog = null
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Unlike the box-check notice, an unusable activity here returns without calling the listener.
     */
    fun showEarInBoxNoticeDialog(activity: Activity?, listener: DialogListener? = null) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (passDialog?.isShowing == true) passDialog?.dismiss()
        passDialog = MidEndView(activity).apply {
            setTitle(R.string.melody_ui_manual_pass_title)
            setPositiveButton(R.string.melody_ui_manual_need_take_ear_in_box) { dialog, _ ->
                listener?.callback()
                dialog.dismiss()
            }
        }
            .setOnDismissListener { dialog ->
                if (passDialog === dialog) passDialog = null
            }
            .setCancelable(false)
            .show()
    }
}
