package app.format

import android.os.Handler
import androidx.core.os.bundleOf
import app.async.MessengerClientHelper
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.TimeUnit

/**
 * The app update reminder of processes other than the main one: each call asks AppUpdateRepository
 * in the main process by code (32001 show the reminder, 32002 needsRemind, 32003 shouldRemind).
 * An answer that doesn't come within 3 s, or fails, reads as false.
 */
class UpdateReminderMessenger : UpdateReminderBase() {

    override fun showReminder() {
        MessengerClientHelper.sendRequest(32001, null, null as Handler.Callback?)
    }

    override fun needsRemind(address: String?, includeReminded: Boolean): Boolean =
        query(32002, bundleOf("arg1" to address, "arg2" to includeReminded))

    override fun shouldRemind(address: String?): Boolean =
        query(32003, bundleOf("arg1" to address))

    private fun query(what: Int, data: android.os.Bundle): Boolean {
        return try {
            MessengerClientHelper.sendRequest(what, data, Boolean::class.javaObjectType)
                .get(3, TimeUnit.SECONDS) == true
        } catch (e: Exception) {
            LogUtil2.w(TAG, "query $what failed", e)
            false
        }
    }

    companion object {
        private const val TAG = "UpdateReminderMessenger"
    }
}
