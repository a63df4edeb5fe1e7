package app.bluetooth7

/**
 * Callback types that the settings items hand to their switches, dialogs and preferences.
 */
class GoldHearingRouter {

    /** Told the outcome of a request or a confirmation. */
    fun interface ResultCallback {
        fun onResult(result: Boolean)
    }

    /** Told the new state of a switch. */
    fun interface SwitchCallback {
        fun onSwitchChanged(checked: Boolean)
    }

    /** Told the new state of a toggle. */
    fun interface ToggleListener {
        fun onToggleChanged(checked: Boolean)
    }

    /** Told that the item's action was triggered. */
    fun interface ActionListener {
        fun onActionTriggered()
    }
}
