package tasks

/**
 * Work scheduled to run later; DispatchRunnable(22) executes it.
 */
fun interface ScheduledWork {
    fun execute()
}
