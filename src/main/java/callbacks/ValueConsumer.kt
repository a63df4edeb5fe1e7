package callbacks

import android.widget.TextView
import java.util.function.Consumer

/**
 * Hands a value that arrived to the view or object in [target]; [kind] selects what is done with
 * it. Kind 20: the text is shown in the TextView (null clears it).
 */
class ValueConsumer(private val kind: Int, private val target: Any?) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            20 -> (target as TextView).text = value as CharSequence?
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
