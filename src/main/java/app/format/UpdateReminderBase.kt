package app.format

import app.feature.BaseRepository
import app.melody.dispatch.DependencyFactory

/**
 * The app update reminder, one per process: getInstance goes through DependencyFactory(3), so the
 * main process gets the repository and other processes its messenger client.
 */
abstract class UpdateReminderBase : BaseRepository(32000) {

    companion object {
        @JvmField
        val lock = Any()

        /** The companion itself, for Java callers that touch it before getInstance. */
        @JvmField
        val COMPANION: Any = this

        @JvmField
        val instanceLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DependencyFactory(3))

        @JvmStatic
        fun getInstance(): UpdateReminderBase {
            return instanceLazy.value as UpdateReminderBase
        }
    }

    /** The same per-process reminder, for callers that ask through InstanceHolder. */
    object InstanceHolder {
        @JvmStatic
        fun getInstance(): UpdateReminderBase = UpdateReminderBase.getInstance()
    }

    /** Whether the reminder should be shown for the device at [address]. */
    abstract fun shouldRemind(address: String?): Boolean

    /** Whether an app update is to be reminded of; [checkAll] checks every bonded device. */
    abstract fun needsRemind(address: String?, checkAll: Boolean): Boolean

    /** Shows the app update reminder when one is due. */
    abstract fun showReminder()
}
