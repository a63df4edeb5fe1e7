package switches

import java.util.function.Supplier

/**
 * Log text for a switch that was turned on or off for one item, built only when the line is
 * logged. Kind 2: the game sound switch of a device; kind 7: the carousel dress switch.
 */
class SwitchMessage(
    private val target: Any?,
    private val checked: Boolean,
    private val kind: Int
) : Supplier<String> {
    constructor(checked: Boolean, target: Any?, kind: Int) : this(target, checked, kind)

    override fun get(): String = when (kind) {
        2 -> "onSwitchChanged checked = $checked, device = $target"
        else -> "onCarouselSwitchChanged enabled = $checked, dress = $target"
    }
}
