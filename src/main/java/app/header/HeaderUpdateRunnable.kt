package app.header

import com.oplus.melody.onespace.items.OneSpaceHeaderPreference

/**
 * Runs on the main thread for the one-space header. Kind 1: the connection switch lookup has
 * answered; the status row is shown enabled only for a connected earphone (null counts as not).
 */
class HeaderUpdateRunnable(private val kind: Int, private val header: OneSpaceHeaderPreference, private val enabled: Boolean?) : Runnable {
    override fun run() {
        when (kind) {
            1 -> header.statusInfoViews?.setEnabledState(enabled == true)
        }
    }
}
