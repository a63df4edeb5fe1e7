package app.format

import app.feature.BaseRepository
import app.melody.dispatch.DependencyFactory

/**
 * The app update reminder (message block 32000): tells whether a bonded earphone needs a newer
 * version of this app, and shows the reminder notification. AppUpdateRepository serves it in the
 * main process, UpdateReminderMessenger forwards to it from the others.
 */
abstract class UpdateReminderBase : BaseRepository(32000) {

    /** Checks the bonded earphones and shows the reminder notification when one needs an update. */
    abstract fun showReminder()

    /**
     * Whether the earphone at [address] (any bonded earphone when null) needs a newer app. With
     * [includeReminded] false, an earphone already reminded in this app version doesn't count.
     */
    abstract fun needsRemind(address: String?, includeReminded: Boolean): Boolean

    /** Whether to remind now for the earphone at [address]; a true answer records the reminder. */
    abstract fun shouldRemind(address: String?): Boolean

    companion object {
        /** Guards reading and recording the per-earphone reminders. */
        @JvmField
        val lock = Any()

        @JvmField
        val COMPANION: Companion = this

        /** Built once on first use: the repository in the main process, the messenger elsewhere. */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DependencyFactory(3))

        fun getInstance(): UpdateReminderBase = instanceLazy.value as UpdateReminderBase
    }

    object InstanceHolder {
        @JvmStatic
        fun getInstance(): UpdateReminderBase = UpdateReminderBase.getInstance()
    }
}
