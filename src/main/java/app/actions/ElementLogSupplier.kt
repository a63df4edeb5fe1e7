package app.actions

import java.util.function.Supplier

/**
 * Lazy log text about one device entry of the multi-connection list; kind picks the wording.
 * Kind 1: the entry whose remove button was clicked, asked to confirm the unpairing.
 */
class ElementLogSupplier(private val element: Any?, private val kind: Int) : Supplier<String> {
    override fun get(): String {
        return when (kind) {
            1 -> "handleRemoveClick, showUnpairConfirmDialog element = $element"
            else -> "element kind $kind: $element"
        }
    }
}
