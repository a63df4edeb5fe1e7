package app.devicecard

/**
 * Runs on the main thread for the detail page's name and battery row; [kind] selects the work.
 * Kind 1: no load decides the header's options (the feature is off), so any earlier load is
 * forgotten and the status area is shown enabled.
 */
class NameAndBatteryInfoItemTask(private val item: NameAndBatteryInfoItem, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                item.loadTask = null
                item.statusInfoViews?.setEnabledState(true)
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
