/*
 * Only kind 1 is handled; run throws IllegalArgumentException for any other kind.
 */
package autoswitch

import app.format.AppUpdateRepository
import app.format.UpdateReminderBase

/**
 * Kind 1: after the update reminder has shown, records when it showed.
 */
class NotificationShownTask(private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                // Skips quietly unless the reminder instance is an AppUpdateRepository; otherwise
                // it stores the current epoch milliseconds under the prefixed key, written
                // asynchronously by apply.
                val repository = UpdateReminderBase.InstanceHolder.getInstance() as? AppUpdateRepository ?: return
                repository.defaultPreferences.edit()
                    .putLong(AppUpdateRepository.prefKey("key_notify_remind_time"), System.currentTimeMillis())
                    .apply()
            }
            else -> throw IllegalArgumentException("NotificationShownTask kind $kind")
        }
    }
}
