package app.reminder

/**
 * A reminder source that a feature module registers in Koin; sync brings its state up to date
 * with the devices. Modules without one leave it unregistered.
 */
interface ReminderProbe {
    fun sync()
}
