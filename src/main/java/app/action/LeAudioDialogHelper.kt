/*
 * Keeps the LE Audio init-loading dialog and its timeout task in one shared object.
 * dismissInitLoadingDialog closes the dialog and cancels the pending timeout. The timeout task
 * itself, a LeAudioTaskRunnable of kind 0, calls isInitLoadingDialogShowing and then
 * dismissInitLoadingDialog. Whoever shows the dialog must also set loadingDialog, or both methods
 * see nothing to do.
 */
package app.action

import android.content.SharedPreferences
import app.debug.messages.BooleanLogSupplier
import app.async.MelodyThreads
import app.adapter.MidEndView
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2

/**
 * Holds the LE Audio init-loading dialog and the task that dismisses
 * it on timeout.
 */
object LeAudioDialogHelper {

    private val TAG = "m_bt_le.LeAudioDialogHelper"

    val preferences: SharedPreferences = AppContext.context.let {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(it)
    }

    @JvmField
    var initialDialog: androidx.appcompat.app.AlertDialog? = null

    var loadingDialog: androidx.appcompat.app.AlertDialog? = null

    var dismissTimeoutTask: LeAudioTaskRunnable? = null

    var popupHelper: MidEndView? = null

    fun dismissInitLoadingDialog() {
        val dialog = loadingDialog
        LogUtil2.i(TAG, "dismissAudioInitLoadingDialog, showing: ${dialog?.isShowing}")
        loadingDialog?.dismiss()
        loadingDialog = null
        // Removes any pending post of the timeout task from the main handler, so it cannot fire
        // after a manual dismissal.
        dismissTimeoutTask?.let { MelodyThreads.Holder.mainHandler.removeCallbacks(it) }
        dismissTimeoutTask = null
    }

    fun isInitLoadingDialogShowing(): Boolean {
        // A null dialog counts as not showing, so timeouts after dismissal do nothing.
        val showing = loadingDialog?.isShowing ?: false
        LogUtil2.dLazy(TAG, BooleanLogSupplier(1, showing))
        return showing
    }
}
