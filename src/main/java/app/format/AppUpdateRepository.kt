package app.format

import android.content.SharedPreferences
import android.os.Message
import android.text.TextUtils
import app.ai.helpers.MelodyPreferences
import app.async.MelodyThreads
import app.async.MessengerServerHelper
import app.devicecard4.WhitelistRepository
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import dispatch.DispatchRunnable

/**
 * The app update reminder of the main process. An earphone needs a newer app when this app's
 * whitelist has no config for its product. Each earphone is reminded once per app version, and
 * the notification (DispatchRunnable 14) is shown once per app version.
 */
class AppUpdateRepository : UpdateReminderBase() {

    @JvmField
    val defaultPreferences: SharedPreferences = MelodyPreferences.getPreferences("melody-model-settings")

    /** Read and written by DispatchRunnable 14. */
    @JvmField
    var notificationShown: Boolean = defaultPreferences.getBoolean(prefKey("key_notify_remind_showed"), false)

    override fun showReminder() {
        MelodyThreads.Pool.background.execute(DispatchRunnable(14, this))
    }

    override fun needsRemind(address: String?, includeReminded: Boolean): Boolean {
        if (address != null) {
            return checkUpdate(address, includeReminded)
        }
        // Every bonded earphone is checked; one is enough.
        return EarphoneRepository2.getInstance().getBondedDeviceIds().any { checkUpdate(it, includeReminded) }
    }

    override fun shouldRemind(address: String?): Boolean {
        if (TextUtils.isEmpty(address)) {
            return false
        }
        synchronized(lock) {
            if (!checkUpdate(address!!, false)) {
                return false
            }
            defaultPreferences.edit().putBoolean(prefKey("key_dialog_remind_showed_$address"), true).apply()
        }
        LogUtil2.i(TAG, "shouldRemind true " + LogUtil2.maskAddress(address))
        return true
    }

    /**
     * Whether the earphone at [deviceId] needs a newer app: it is known here and the whitelist has
     * no config for its product. With [includeReminded] false an earphone already reminded in this
     * app version gives false.
     */
    fun checkUpdate(deviceId: String, includeReminded: Boolean): Boolean {
        val earphone = EarphoneRepository2.getInstance().getEarphone(deviceId) ?: return false
        val productId = earphone.productId
        if (TextUtils.isEmpty(productId) || WhitelistRepository.getInstance().matchConfig(productId, null as String?) != null) {
            return false
        }
        return includeReminded || !defaultPreferences.getBoolean(prefKey("key_dialog_remind_showed_$deviceId"), false)
    }

    /**
     * 32001 shows the reminder, 32002 answers needsRemind ("arg1" address, "arg2"), 32003 answers
     * shouldRemind ("arg1" address). Other codes are left unhandled.
     */
    override fun handleMessage(msg: Message): Boolean {
        val data = msg.data
        when (msg.what) {
            32001 -> {
                showReminder()
                MessengerServerHelper.sendReply(msg, null)
            }
            32002 -> MessengerServerHelper.sendReply(
                msg, MessengerServerHelper.toBundle(needsRemind(data.getString("arg1"), data.getBoolean("arg2")))
            )
            32003 -> MessengerServerHelper.sendReply(
                msg, MessengerServerHelper.toBundle(shouldRemind(data.getString("arg1")))
            )
            else -> return false
        }
        return true
    }

    companion object {
        private const val TAG = "AppUpdateRepository"

        /** The key with this app's version code appended, so a new version reminds again. */
        @JvmStatic
        fun prefKey(key: String): String =
            key + "_" + DeviceUtils.getVersionCode(AppContext.context, AppContext.context.packageName)
    }
}
