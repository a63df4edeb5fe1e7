package callbacks

import androidx.preference.Preference
import java.util.function.Supplier

/**
 * Log text for a preference change, built only when the line is logged. Kind 3: the long-press
 * volume choice.
 */
class ChangeMessage(
    private val kind: Int,
    private val newValue: Any?,
    private val preference: Preference?
) : Supplier<String> {
    override fun get(): String = "onPreferenceChange key = " + preference?.key + ", newValue = " + newValue
}
